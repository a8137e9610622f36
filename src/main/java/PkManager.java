/*
 * Keeps a saved list of player names for PK, edited through MIDP screens, and polls a server for a
 * greeting and a server list. pkNames is loaded once from the "pkList" record store when the
 * singleton is created during class initialisation. The Add/OK and Delete commands change it in
 * memory, and it is written back only when Done is chosen. pollServer runs on its own loop,
 * sharing the static flags running, handshakeDone and pending across rounds, and stops once a
 * server list is parsed and handed to MainMidlet.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class PkManager implements CommandListener {
   /**
    * Shared by all instances and kept in load or insertion order; duplicates are possible because
    * OK adds names without checking.
    */
   private static Vector pkNames = new Vector();
   /**
    * Created during class initialisation, so it runs loadPkNames; this only works because pkNames
    * is declared and initialised on the line above.
    */
   public static PkManager instance = new PkManager();
   private Command addCommand;
   private Command cancelCommand;
   private Image icon;
   private Form addForm;
   private List listView;
   private Command deleteCommand;
   private Form emptyForm;
   private TextField nameField;
   private Command doneCommand;
   private Command okCommand;
   /**
    * Entries from the server's comma-separated list line are appended on each successful round and
    * are never cleared here.
    */
   public static Vector serverList = new Vector();
   /**
    * pollServer loops only while this is true, and it sets this to false once a server list loads.
    */
   public static boolean running = false;
   /**
    * True once the server answered "1"; while false, each round sends the handshake line before
    * reading.
    */
   public static boolean handshakeDone = false;
   /**
    * Set when the first handshake is sent, so later rounds skip showConnecting.
    */
   public static boolean pending = false;

   /**
    * Builds a new instance only if instance was set back to null, since class initialisation
    * already creates one.
    */
   public static PkManager getInstance() {
      if (instance == null) {
         instance = new PkManager();
      }

      return instance;
   }

   public PkManager() {
      loadPkNames();
      this.doneCommand = new Command("Xong", Command.EXIT, 1);
      this.addCommand = new Command("Thêm", Command.SCREEN, 1);
      this.deleteCommand = new Command("Xóa", Command.SCREEN, 2);
      this.okCommand = new Command("OK", Command.OK, 1);
      this.cancelCommand = new Command("Hủy", Command.EXIT, 1);
   }

   /**
    * Shows the empty form when there are no names, else a list of them all. The empty form carries
    * no Delete command, so Delete only ever arrives from listView with a selection to act on.
    */
   public void showList() {
      if (pkNames.size() <= 0) {
         this.emptyForm = new Form("Danh sách PK");
         this.emptyForm.addCommand(this.doneCommand);
         this.emptyForm.addCommand(this.addCommand);
         this.emptyForm.setCommandListener(this);
         Display.getDisplay(MainMidlet.instance).setCurrent(this.emptyForm);
      } else {
         try {
            // If the image can't be loaded the icon field keeps its earlier value, possibly null,
            // and MIDP List accepts a null image.
            this.icon = Image.createImage("/x1/kt.png");
         } catch (Exception ignored) {
         }

         this.listView = new List("Danh sách pk", List.IMPLICIT);

         for (int index = 0; index < pkNames.size(); index++) {
            String name = (String)pkNames.elementAt(index);
            this.listView.append(name, this.icon);
         }

         this.listView.addCommand(this.doneCommand);
         this.listView.addCommand(this.addCommand);
         this.listView.addCommand(this.deleteCommand);
         this.listView.setCommandListener(this);
         Display.getDisplay(MainMidlet.instance).setCurrent(this.listView);
      }
   }

   /**
    * Splits the saved string on "-": "a-b" becomes "a-b-" and yields "a" and "b". The "null"
    * default is returned when the record can't be read, which leaves the list empty.
    */
   private static void loadPkNames() {
      String stored = loadRecord(1, "null");
      if (!stored.equals("null")) {
         String separator = "-";
         Vector parts = new Vector();
         if (!stored.endsWith(separator)) {
            stored = stored + separator;
         }

         int start = 0;
         int end = stored.indexOf(separator);

         while (end != -1) {
            parts.addElement(stored.substring(start, end));
            start = end + separator.length();
            end = stored.indexOf(separator, start);
         }

         String[] names = new String[parts.size()];
         parts.copyInto(names);

         for (int index = 0; index < names.length; index++) {
            pkNames.addElement(names[index]);
         }
      }
   }

   public static boolean hasEntry(String name) {
      return pkNames.contains(Compression.decompress(name));
   }

   private static String loadRecord(int recordId, String defaultValue) {
      try {
         // Opening with create set to true makes the store if absent; reading record 1 from an
         // empty store throws, and the default is returned.
         RecordStore store = RecordStore.openRecordStore("pkList", true);
         try {
            byte[] data = store.getRecord(1);
            return new String(data, "UTF-8");
         } finally {
            // An open store can't be deleted, and Done deletes it before saving.
            store.closeRecordStore();
         }
      } catch (Exception e) {
         return defaultValue;
      }
   }

   private static boolean saveRecord(int recordId, String value) {
      try {
         RecordStore store = RecordStore.openRecordStore("pkList", true);
         // An empty store gets 1 - 0 = 1 blank record, so record 1 exists for setRecord; a store
         // that already has records is overwritten in place.
         int numRecords = store.getNumRecords();
         if (numRecords <= 0) {
            byte[] empty = new byte[0];

            for (int index = 0; index < 1 - numRecords; index++) {
               store.addRecord(empty, 0, 0);
            }
         }

         byte[] bytes = value.getBytes("UTF-8");
         store.setRecord(1, bytes, 0, bytes.length);
         store.closeRecordStore();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   private static void deleteStore(String storeName) {
      try {
         RecordStore.deleteRecordStore(storeName);
      } catch (Exception e) {
      }
   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == this.doneCommand) {
         // Deleting first means the new string replaces all earlier content; saveRecord recreates
         // the store.
         deleteStore("pkList");
         boolean saved;
         if (pkNames.size() <= 0) {
            saved = saveRecord(1, "");
         } else {
            StringBuffer buffer = new StringBuffer();

            for (int index = 0; index < pkNames.size(); index++) {
               String name = (String)pkNames.elementAt(index);
               // Each name is followed by "-", e.g. "a" and "b" are saved as "a-b-", the format
               // loadPkNames expects.
               buffer.append(name + "-");
            }

            saved = saveRecord(1, buffer.toString());
         }

         // Returns to the game screen whether saving worked or not, then reports the result.
         Display.getDisplay(MainMidlet.instance).setCurrent(GameCanvas.instance);
         StringUtil.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
      }

      if (command == this.addCommand) {
         this.addForm = new Form("Thêm ingame bạn muốn PK");
         this.nameField = new TextField("Tên:", null, 5000, TextField.ANY);
         this.addForm.append(this.nameField);
         this.addForm.addCommand(this.okCommand);
         this.addForm.addCommand(this.cancelCommand);
         this.addForm.setCommandListener(this);
         Display.getDisplay(MainMidlet.instance).setCurrent(this.addForm);
      }

      if (command != this.deleteCommand) {
         if (command == this.cancelCommand) {
            this.showList();
         }

         if (command == this.okCommand) {
            String name = this.nameField.getString();
            // Empty input adds nothing, but the list is still shown again.
            if (!name.equals("")) {
               pkNames.addElement(name);
            }

            this.showList();
         }
      } else {
         // The selected item is removed from the screen, and only the first equal entry in pkNames
         // is removed, so of two equal names one stays.
         int selectedIndex = this.listView.getSelectedIndex();
         String selected = this.listView.getString(selectedIndex);
         this.listView.delete(selectedIndex);

         for (int index = 0; index < pkNames.size(); index++) {
            if (selected.equals(pkNames.elementAt(index))) {
               pkNames.removeElementAt(index);
               break;
            }
         }
         // The last name gone, the empty form, which has no Delete, takes the list's place.
         if (pkNames.size() <= 0) {
            this.showList();
         }
      }
   }

   /**
    * Blocks its caller for as long as running is true. Each round waits, connects, sends the
    * handshake if needed, then reads the status and either a message or the full payload.
    */
   public static void pollServer() {
      while (running) {
         try {
            if (!pending) {
               ClientUi.showConnecting();
            }

            // The wait comes before every attempt, including the first. An interrupt here skips to
            // the outer catch, and the loop tries again.
            Thread.sleep(3120L);
            String host = "203.0.113.10";
            int port = 8080;

            // The socket is closed when this block ends, whatever the outcome of the round.
            try (Socket socket = SocketFactory.open(host, port)) {
               OutputStream outputStream = socket.getOutputStream();
               PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
               InputStream inputStream = socket.getInputStream();
               BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
               if (!handshakeDone) {
                  writer.println(Protocol.handshake);
                  pending = true;
               }

               // A null status line, when the server closes early, makes trim throw and ends up in
               // the connection-failure catch below.
               String status = reader.readLine();
               handshakeDone = status.trim().equals("1");
               if (!handshakeDone) {
                  String message = reader.readLine();
                  ClientUi.showMessage(message);
               } else {
                  String title = reader.readLine();
                  // The body is preceded by its line count, e.g. "2" reads the next two lines,
                  // each stored with a trailing "\n". A non-numeric count throws and is reported
                  // as a connection failure.
                  int lineCount = Integer.parseInt(reader.readLine());
                  StringBuffer body = new StringBuffer();

                  for (int line = 0; line < lineCount; line++) {
                     body.append(reader.readLine()).append("\n");
                  }

                  String footer = reader.readLine();
                  // Queued as three consecutive elements, in the order title, body, footer.
                  MessageQueue.messages.addElement(title);
                  MessageQueue.messages.addElement(body.toString());
                  MessageQueue.messages.addElement(footer);
                  // The server line is read before the list line, and it is parsed only after
                  // serverList has been filled.
                  String serverLine = reader.readLine();
                  String[] listEntries = NetHelper.split(reader.readLine(), ",");
                  for (int index = 0; index < listEntries.length; index++) {
                     serverList.addElement(listEntries[index].trim());
                  }
                  ClientUi.activeDialog = null;

                  try {
                     // Server line entries are "name:host:port:type", e.g. "A:x:1:2" gives name
                     // A, host x, port 1, type 2. The id is the entry's position. A short or
                     // non-numeric entry aborts the whole load.
                     String[] ss = NetHelper.split(serverLine, ",");
                     MainMidlet.itemNames	 = new String[ss.length];
                     MainMidlet.itemHosts = new String[ss.length];
                     MainMidlet.itemPorts  = new short[ss.length];
                     MainMidlet.itemTypes  = new byte[ss.length];
                     MainMidlet.itemIds  	= new int[ss.length];

                     // Each entry holds its fields separated by ':'
                     for (int i = 0; i < ss.length; i++) {
                         String des = ss[i].trim();
                         String[] parts = NetHelper.split(des, ":");
                         MainMidlet.itemNames[i] = parts[0];
                         MainMidlet.itemHosts[i] = parts[1];
                         MainMidlet.itemPorts[i] = Short.parseShort(parts[2]);
                         MainMidlet.itemTypes[i] = Byte.parseByte(parts[3]);
                         MainMidlet.itemIds[i] = i;
                     }
                     MainMidlet.saveServerList();
                     Loader.load();
                     ClientUi.refresh();
                     ClientUi.serverScreen.activate();
                     // Reached only after the list is saved and the server screen is active. A
                     // parse failure skips this, so running stays true and the next round fetches
                     // again.
                     running = false;
                  } catch (Exception e) {
                     ClientUi.showMessage("Lỗi load danh sách server");
                  }
               }
            } catch (Exception e) {
               // Any other I/O or parse error in this round is shown as a connection failure, and
               // the loop retries.
               e.printStackTrace();
               ClientUi.showMessage("Không thể kết nối tới server");
            }
         } catch (Exception e) {
            // try again on the next round
         }
      }
   }
}
