/*
 * Retries a socket request until a server list arrives, and separately drops a session that stays
 * in the connecting state too long. The static loop in connectToServer runs while running is set:
 * each pass waits, opens a socket, sends the handshake until the server has answered "1", then
 * reads either a message to show or a block of notices followed by the server table. The static
 * fields are shared state between passes and with the UI: helloSent and serverReady decide what
 * the next pass does, and serverList collects names from the list line. A run instance works on
 * Session.instance and its listener.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * A 20-second watchdog on the session's connect (run). Its static part retries until a server list
 * loads: each pass sends the handshake if needed, then reads notices and the server table.
 */
final class ConnectWatchdog implements Runnable {
  /**
   * Loop condition for connectToServer; a successful load stores a new value into it.
   */
  public static boolean running;
  
  private static int[] constants;
  
  /**
   * Set from each status line and decides whether the next pass sends the handshake again.
   */
  public static boolean serverReady;
  
  /**
   * Appended to on each successful load and not cleared here.
   */
  public static Vector serverList;
  
  /**
   * Once set after a handshake, passes stop calling ClientUi.showConnecting.
   */
  public static boolean helloSent;
  
  static {
    initConstants();
    serverList = new Vector();
  }
  
  private static boolean isZero(int value) {
    return (value == ((13 ^ 0x19 ^ 0x14 ^ 0) & (92 ^ 0x82 ^ 0x47 ^ 0x0 ^ -1)));
  }
  
  private static boolean isNotNull(Object obj) {
    return (obj != null);
  }
  
  private static boolean isLessThan(int left, int right) {
    return (left < right);
  }
  
  private static boolean isNonZero(int value) {
    return (value != 0);
  }
  
  private static void initConstants() {
    constants = new int[5];
    // " ".length() is 1, so this entry makes the boolean stores below true.
    constants[0] = (" ".length() ^ 0);
    constants[1] = ((0x2D ^ 0x27) & ((0x86 ^ 0x8C) ^ 0xFFFFFFFF));
    constants[2] = 8080;
    constants[3] = 2;
    constants[4] = 3;
  }
  
  // Drops the session if it is still connecting once the timeout has passed.
  @Override
  public final void run() {
    try {
      // An interrupt skips the rest of the wait and goes straight to the check.
      Thread.sleep(20000L);
    } catch (InterruptedException interruptedException) {
      // interrupted: check the session right away
    } 
    if (isNonZero(Session.instance.connecting ? 1 : 0)) {
      try {
        // Close runs before the flags change so the listener sees a dropped connection.
        Session.instance.connection.close();
      } catch (Exception exception) {
        // the connection is dropped anyway
      } 
      Session.ready = constants[0] != 0;
      Session.instance.connecting = constants[1] != 0;
      Session.instance.active = constants[1] != 0;
      // Called last, after every flag has its new value.
      Session.instance.listener.onDisconnected();
    } 
  }
  
  public static void connectToServer() {
    while (isNonZero(running ? 1 : 0)) {
      try {
        if (isZero(helloSent ? 1 : 0))
          ClientUi.showConnecting(); 
        // Runs before every attempt, the first one included.
        Thread.sleep(3120L);
        String host = "203.0.113.10";
        int port = constants[2];
        try {
          Socket socket = SocketFactory.open(host, port);
          Throwable failure = null;
          try {
            OutputStream outputStream = socket.getOutputStream();
            // The second argument is true, so println flushes at once; without that the handshake
            // could sit in the buffer while readLine below blocks.
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), constants[0] != 0);
            InputStream inputStream = socket.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            if (isZero(serverReady ? 1 : 0)) {
              printWriter.println(Protocol.handshake);
              helloSent = constants[0] != 0;
            } 
            // "1" means the server list follows; otherwise the next line is a message to show
            String status = bufferedReader.readLine();
            // A null status line throws here, closes the socket and ends in the connect-failure
            // message below.
            serverReady = status.trim().equals("1");
            if (!isZero(serverReady ? 1 : 0)) {
              String title = bufferedReader.readLine();
              // A non-number here throws NumberFormatException, which reaches the outer catch and
              // shows the connect-failure message; zero or a negative count reads no body lines.
              int lineCount = Integer.parseInt(bufferedReader.readLine());
              StringBuffer stringBuffer = new StringBuffer();
              int index = constants[1];
              while (isLessThan(index, lineCount)) {
                String line = bufferedReader.readLine();
                // A null line from a closed stream is appended as the text "null".
                stringBuffer.append(line).append("\n");
                index++;
              } 
              String footer = bufferedReader.readLine();
              // The three notice parts go onto the queue in this order.
              MessageQueue.messages.addElement(title);
              MessageQueue.messages.addElement(stringBuffer.toString());
              MessageQueue.messages.addElement(footer);
              // The server table line comes before the list line, so these two reads must stay in
              // this order.
              String serverData = bufferedReader.readLine();
              String listLine = bufferedReader.readLine();
              String[] listEntries = NetHelper.split(listLine, ",");
              index = constants[1];
              while (isLessThan(index, listEntries.length)) {
                serverList.addElement(listEntries[index].trim());
                index++;
              } 
              ClientUi.activeDialog = null;
              try {
                // each entry is name:host:port:type
                String[] serverEntries = NetHelper.split(serverData, ",");
                MainMidlet.itemNames = new String[serverEntries.length];
                MainMidlet.itemHosts = new String[serverEntries.length];
                MainMidlet.itemPorts = new short[serverEntries.length];
                MainMidlet.itemTypes = new byte[serverEntries.length];
                MainMidlet.itemIds = new int[serverEntries.length];
                index = constants[1];
                while (isLessThan(index, serverEntries.length)) {
                  String[] parts = NetHelper.split(serverEntries[index].trim(), ":");
                  MainMidlet.itemNames[index] = parts[constants[1]];
                  MainMidlet.itemHosts[index] = parts[constants[0]];
                  // The port is parsed as a short, so "8080" works but "40000" throws and lands in
                  // the load-error catch.
                  MainMidlet.itemPorts[index] = Short.parseShort(parts[constants[3]]);
                  MainMidlet.itemTypes[index] = Byte.parseByte(parts[constants[4]]);
                  // The left side indexes with the old value before index++ runs, so each id
                  // equals its position, for example itemIds[2] = 2.
                  MainMidlet.itemIds[index] = index++;
                } 
                MainMidlet.saveServerList();
                Loader.load();
                ClientUi.refresh();
                ClientUi.serverScreen.activate();
                // Reached only after every entry parsed; on a parse error running stays as it was,
                // so the loop retries.
                running = constants[1] != 0;
              } catch (Exception exception) {
                ClientUi.showMessage("Lỗi load danh sách server");
              } 
            } else {
              ClientUi.showMessage(bufferedReader.readLine());
            } 
          } catch (Throwable caught) {
            failure = caught;
            throw caught;
          } finally {
            if (isNotNull(socket))
              if (isNotNull(failure)) {
                try {
                  socket.close();
                } catch (Throwable closeFailure) {
                  // The close error is attached to the body's exception, which keeps propagating.
                  failure.addSuppressed(closeFailure);
                } 
              } else {
                socket.close();
              }  
          } 
        } catch (Exception exception) {
          exception.printStackTrace();
          ClientUi.showMessage("Không thể kết nối tới server");
        } 
      } catch (Exception exception) {
        // Catches failures of the wait or of showConnecting and begins another pass.
        continue;
      } 
    } 
  }
}
