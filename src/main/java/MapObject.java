/*
 * Holds a map tile's drawing position and image, and runs the client's startup loop that fetches a
 * message and a server list over a socket. connectAndLoad reads a fixed sequence of lines, queues
 * three message parts in MessageQueue, stores the server fields in the MainMidlet arrays, then
 * hands off to Loader and ClientUi. The static flags helloSent, serverReady and listLoaded carry
 * progress from one attempt to the next. Instances compute their pixel coordinates once in the
 * constructor and draw the cached image on each paint call.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MapObject {
   public static Vector serverList;
   public static boolean listLoaded;
   public static boolean helloSent;
   public static boolean serverReady;
   public int imageId;
   private int posX;
   private int posY;
   /**
    * Fixed values read by index; the static block fills them through initConstants before any
    * other code can use them.
    */
   private static int[] constants;

   static {
      initConstants();
      serverList = new Vector();
   }

   /**
    * Keys the shared image cache by the decimal text of imageId, and returns null when no image is
    * cached under that key.
    */
   private Object lookupImage() {
      return MapInfo.imageCache.get(String.valueOf(this.imageId));
   }

   // Keeps polling the server while listLoaded is set; it is cleared once the server list has been read.
   public static void connectAndLoad() {
      // Does nothing at all unless listLoaded is already true on entry.
      while (listLoaded) {
         try {
            if (!helloSent) {
               ClientUi.showConnecting();
            }

            // Waits about 3.1 seconds before every attempt, the first one included.
            Thread.sleep(3120L);
            String host = "203.0.113.10";
            int port = constants[4];

            try {
               Socket socket = SocketFactory.open(host, port);

               try {
                  OutputStream output = socket.getOutputStream();
                  // constants[5] is 1, so the writer flushes on each println and the handshake is
                  // sent at once.
                  PrintWriter writer = new PrintWriter(
                     new OutputStreamWriter(output, "UTF-8"), constants[5] != 0
                  );
                  InputStream input = socket.getInputStream();
                  BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                  // The handshake is sent again on each attempt until the server has answered with
                  // status 1.
                  if (!serverReady) {
                     writer.println(Protocol.handshake);
                     helloSent = constants[5] != 0;
                  }

                  // The first line is the status. If the stream is closed, readLine returns null
                  // and the trim fails, which ends in the outer connect-error handler.
                  serverReady = reader.readLine().trim().equals("1");
                  if (!serverReady) {
                     ClientUi.showMessage(reader.readLine());
                  } else {
                     String title = reader.readLine();
                     // lineCount says how many body lines follow, and each one is joined back with
                     // a trailing newline.
                     int lineCount = Integer.parseInt(reader.readLine());
                     StringBuffer body = new StringBuffer();

                     for (int line = constants[6]; line < lineCount; line++) {
                        body.append(reader.readLine()).append("\n");
                     }

                     String footer = reader.readLine();
                     MessageQueue.messages.addElement(title);
                     MessageQueue.messages.addElement(body.toString());
                     MessageQueue.messages.addElement(footer);
                     // The reads must stay in this order: footer, then the server data line, then
                     // a comma list that is appended to serverList.
                     String serverData = reader.readLine();
                     String[] entries = NetHelper.split(reader.readLine(), ",");

                     for (int index = constants[6]; index < entries.length; index++) {
                        serverList.addElement(entries[index].trim());
                     }

                     ClientUi.activeDialog = null;

                     try {
                        String[] servers = NetHelper.split(serverData, ",");
                        MainMidlet.itemNames = new String[servers.length];
                        MainMidlet.itemHosts = new String[servers.length];
                        MainMidlet.itemPorts = new short[servers.length];
                        MainMidlet.itemTypes = new byte[servers.length];
                        MainMidlet.itemIds = new int[servers.length];

                        for (int index = constants[6]; index < servers.length; index++) {
                           // Each server entry holds colon-separated fields
                           String[] fields = NetHelper.split(servers[index].trim(), ":");
                           // Fields are name, host, port and type, so "A:h:8080:1" gives port 8080
                           // and type 1. A port above 32767 or fewer than four fields throws into
                           // the catch below, which leaves listLoaded true so the loop retries.
                           MainMidlet.itemNames[index] = fields[constants[6]];
                           MainMidlet.itemHosts[index] = fields[constants[5]];
                           MainMidlet.itemPorts[index] = Short.parseShort(fields[constants[7]]);
                           MainMidlet.itemTypes[index] = Byte.parseByte(fields[constants[2]]);
                           MainMidlet.itemIds[index] = index;
                        }

                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();
                        // constants[6] is 0, so this clears listLoaded and ends the loop.
                        listLoaded = constants[6] != 0;
                     } catch (Exception parseError) {
                        ClientUi.showMessage("Lỗi load danh sách server");
                     }
                  }
               } catch (Throwable error) {
                  // Closes the socket on any failure before rethrowing, and keeps a failed close
                  // as a suppressed exception.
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
               ClientUi.showMessage("Không thể kết nối tới server");
            }
         } catch (Exception ignored) {
         }
      }
   }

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

   public MapObject(int column, int row) {
      // Places tiles on a 24-pixel grid: column 2, row 1 gives posX 2*24+12 = 60 and posY
      // 1*24+24+3 = 51.
      this.posX = column * constants[0] + constants[1];
      this.posY = row * constants[0] + constants[0] + constants[2];
   }

   public final void paint(ScaledGraphics graphics) {
      // Skips drawing when images are hidden or when the cache has no entry for imageId.
      if (!ClientUi.hideImages && this.lookupImage() != null) {
         graphics.drawScaledImage((Image)this.lookupImage(), this.posX, this.posY, constants[3]);
      }
   }
}
