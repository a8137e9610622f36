import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.microedition.lcdui.Image;

public final class ServerLoader2 {
   public static TextList serverList;
   public static boolean listLoaded;
   public static boolean helloSent;
   public static boolean serverReady;
   public int serverIndex;
   private int posX;
   private int posY;
   private static int[] constants;

   static {
      initConstants();
      serverList = new TextList();
   }

   private Object lookupImage() {
      Object image = Cache.imageCache.get(String.valueOf(this.serverIndex));
      return image != null ? image : null;
   }

   // Keeps polling the server while listLoaded is set; it is cleared once the server list has been read.
   public static void connectAndLoad() {
      while (listLoaded) {
         try {
            if (!helloSent) {
               GameScreen.showLoading();
            }

            // The wait comes before every attempt, including the first.
            Thread.sleep(3120L);
            String host = "203.0.113.10";
            int port = constants[4];

            try {
               Socket socket = SocketUtil.open(host, port);

               try {
                  OutputStream output = socket.getOutputStream();
                  // constants[5] is 1, so autoflush is on and the handshake leaves before readLine
                  // blocks.
                  PrintWriter writer = new PrintWriter(
                     new OutputStreamWriter(output, "UTF-8"), constants[5] != 0
                  );
                  InputStream input = socket.getInputStream();
                  BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                  // The handshake is sent only until a reply reports ready. After that, a retry
                  // goes straight to reading.
                  if (!serverReady) {
                     writer.println(ClientInfo.handshake);
                     helloSent = constants[5] != 0;
                  }

                  // The first reply line is "1" when the server is ready; any other value is
                  // followed by one message line, and the loop retries. If the stream ends,
                  // readLine returns null and trim throws, which is reported as a connection
                  // failure.
                  serverReady = reader.readLine().trim().equals("1");
                  if (!serverReady) {
                     GameScreen.showMessage(reader.readLine());
                  } else {
                     String title = reader.readLine();
                     // This count gives the number of body lines that follow. A count of 0 gives
                     // an empty body.
                     int lineCount = Integer.parseInt(reader.readLine());
                     StringBuffer body = new StringBuffer();

                     for (int line = constants[6]; line < lineCount; line++) {
                        body.append(reader.readLine()).append("\n");
                     }

                     String footer = reader.readLine();
                     Notices.queue.addElement(title);
                     Notices.queue.addElement(body.toString());
                     Notices.queue.addElement(footer);
                     String serverData = reader.readLine();
                     String[] entries = StringUtil.split(reader.readLine(), ",");

                     for (int index = constants[6]; index < entries.length; index++) {
                        serverList.addElement(entries[index].trim());
                     }

                     GameScreen.pendingDialog = null;

                     try {
                        String[] servers = StringUtil.split(serverData, ",");
                        ServerInfo.names = new String[servers.length];
                        ServerInfo.addresses = new String[servers.length];
                        ServerInfo.ports = new short[servers.length];
                        ServerInfo.types = new byte[servers.length];
                        ServerInfo.ids = new int[servers.length];

                        for (int index = constants[6]; index < servers.length; index++) {
                           // Each server entry holds colon-separated fields
                           String[] fields = StringUtil.split(servers[index].trim(), ":");
                           ServerInfo.names[index] = fields[constants[6]];
                           ServerInfo.addresses[index] = fields[constants[5]];
                           // Fields are name:address:port:type, at indexes 0, 1, 2 and 3. A port
                           // above 32767, or fewer than four fields, throws here and leaves
                           // listLoaded set, so the load is retried.
                           ServerInfo.ports[index] = Short.parseShort(fields[constants[7]]);
                           ServerInfo.types[index] = Byte.parseByte(fields[constants[2]]);
                           ServerInfo.ids[index] = index;
                        }

                        ServerInfo.update();
                        ServerSelect.reset();
                        GameScreen.refreshServers();
                        GameScreen.loginForm.refresh();
                        // constants[6] is 0, so this clears listLoaded and ends the polling loop.
                        listLoaded = constants[6] != 0;
                     } catch (Exception parseError) {
                        GameScreen.showMessage("Lỗi load danh sách server");
                     }
                  }
               } catch (Throwable error) {
                  if (socket != null) {
                     try {
                        socket.close();
                     } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                     }
                  }

                  throw error;
               }

               if (socket != null) {
                  socket.close();
               }
            } catch (Exception connectError) {
               connectError.printStackTrace();
               GameScreen.showMessage("Không thể kết nối tới server");
            }
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Three entries come from string lengths: [2] is 3, [5] is 1 and [7] is 2.
    */
   private static void initConstants() {
      constants = new int[8];
      constants[0] = 24;
      constants[1] = 12;
      constants[2] = "   ".length();
      constants[3] = 33;
      constants[4] = 8080;
      constants[5] = " ".length();
      constants[6] = 0;
      constants[7] = "  ".length();
   }

   public ServerLoader2(int column, int row) {
      // Column 2, row 1 gives posX 2*24+12 = 60 and posY 1*24+24+3 = 51.
      this.posX = column * constants[0] + constants[1];
      this.posY = row * constants[0] + constants[0] + constants[2];
   }

   public final void paint(ScaledGraphics graphics) {
      if (!GameScreen.hideImages && this.lookupImage() != null) {
         graphics.drawScaledImage((Image)this.lookupImage(), this.posX, this.posY, constants[3]);
      }
   }
}
