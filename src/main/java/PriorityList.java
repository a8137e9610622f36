/*
 * Keeps a list of priority player names in a record store and lets the user view, add and delete
 * them through MIDP screens, alongside a server sync loop that fills shared message and server
 * tables. The static priorityNames vector is loaded from record 1 of store "grList" as a
 * dash-joined string. Add, OK and Delete change it only in memory, and Done deletes the store and
 * rewrites record 1. showList picks an empty form or a list, and commandAction routes each command
 * to the next screen. syncWithServer polls a socket server until a full reply is parsed.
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

public final class PriorityList implements CommandListener {


    /**
     * Shared by every instance, and each construction appends the stored names to it rather than
     * replacing them.
     */
    private static Vector priorityNames = new Vector();

    /**
     * Created when the class loads, so getInstance builds a new one only if this has been set to
     * null.
     */
    public static PriorityList instance = new PriorityList();

    private List listView;

    private Command doneCommand;

    private Command addCommand;

    private Command okCommand;

    private Command cancelCommand;

    private Command deleteCommand;

    private Form addForm;

    private Form emptyForm;

    private TextField nameField;

    private Image icon;

    /**
     * Filled by syncWithServer with the trimmed comma-separated entries of the reply's last line;
     * entries are only ever appended here.
     */
    public static Vector messageList = new Vector();

    public PriorityList() {
        loadPriorityNames();
        // The command types are MIDP constants: 7 is EXIT, 1 is SCREEN and 4 is OK. Add and Delete
        // share SCREEN and differ only by priority, 1 and 2.
        doneCommand = new Command("Xong", 7, 1);
        addCommand = new Command("Thêm", 1, 1);
        deleteCommand = new Command("Xóa", 1, 2);
        okCommand = new Command("OK", 4, 1);
        cancelCommand = new Command("Hủy", 7, 1);
    }

    /**
     * Splits the stored string on "-", adding a trailing dash first so the last name is taken. For
     * example, "An-Binh" becomes "An-Binh-", which gives "An" at dash 2, then "Binh" at dash 7,
     * and stops when no dash follows position 8. The sentinel "null" from loadRecord leaves the
     * list untouched, and a name containing "-" reads back as two names.
     */
    private static void loadPriorityNames() {
        String listData = loadRecord(1, "null");
        if (listData.equals("null")) {
        return;
        }
        String delimiter = "-";
        Vector names = new Vector();
        if (!listData.endsWith(delimiter)) {
        listData = listData + delimiter;
        }
        int pos = 0;
        int nextPos;
        for (nextPos = listData.indexOf(delimiter); nextPos != -1; nextPos = listData.indexOf(delimiter, pos)) {
        names.addElement(listData.substring(pos, nextPos));
        pos = nextPos + delimiter.length();
        }
        String[] namesArray = new String[names.size()];
        names.copyInto(namesArray);
        for (int i = 0; i < namesArray.length; ++i) {
        priorityNames.addElement(namesArray[i]);
        }
        }

    public static PriorityList getInstance() {
        if (instance == null) {
        instance = new PriorityList();
        }
        return instance;
        }

    public final void showList() {
        // With no names, a form carrying only Done and Add is shown, so Delete can never act on an
        // empty list.
        if (priorityNames.size() <= 0) {
            emptyForm = new Form("Danh sách ưu tiên");
            emptyForm.append("Họ có thể tỉ thí, mời nhóm, hay giao dịch được với bạn");
            emptyForm.addCommand(doneCommand);
            emptyForm.addCommand(addCommand);
            emptyForm.setCommandListener(this);
            Display.getDisplay(MainMidlet.instance).setCurrent(emptyForm);
        } else {
            // A load failure is ignored, and whatever icon held before is used, which is null the
            // first time.
            try {
                this.icon = Image.createImage("/x1/kt.png");
            } catch (Exception e) {
            }

            // Type 3 is List.IMPLICIT, and the list is rebuilt from priorityNames in vector order
            // on every call.
            this.listView = new List("Danh sách ưu tiên", 3);
            for (int i = 0; i < priorityNames.size(); ++i) {
                String name = (String) priorityNames.elementAt(i);
                listView.append(name, this.icon);
            }
            listView.addCommand(doneCommand);
            listView.addCommand(addCommand);
            listView.addCommand(deleteCommand);
            listView.setCommandListener(this);
            Display.getDisplay(MainMidlet.instance).setCurrent(listView);
        }
    }

    
    /**
     * Adding and deleting change only the in-memory priorityNames; nothing is written until Done.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.doneCommand) {
                // The old store is deleted first so the rewrite starts from a fresh store; a
                // failed delete, such as for a missing store, is ignored.
                deleteStore("grList");
        boolean saved;
        if (priorityNames.size() <= 0) {
        // An empty list is still written, as an empty string.
        saved = saveRecord(1, "");
        } else {
        StringBuffer listBuffer = new StringBuffer();

        for (int i = 0; i < priorityNames.size(); ++i) {
        String name = (String) priorityNames.elementAt(i);
        // Each name is followed by a dash, so ["An","Binh"] is saved as "An-Binh-", which
        // loadPriorityNames splits back without adding another dash.
        listBuffer.append(name + "-");
        }

        saved = saveRecord(1, listBuffer.toString());
        }
        // Control returns to the game canvas whether or not the save worked, and the message
        // reports the result.
        Display.getDisplay(MainMidlet.instance).setCurrent(GameCanvas.instance);
            StringUtil.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
        }

        if (command == this.addCommand) {
        this.addForm = new Form("Thêm ingame ưu tiên");
        // Constraint 0 is TextField.ANY, with a limit of 5000 characters.
        this.nameField = new TextField("Tên:", null, 5000, 0);
        this.addForm.append(this.nameField);
        this.addForm.addCommand(this.okCommand);
        this.addForm.addCommand(this.cancelCommand);
        this.addForm.setCommandListener(this);
        Display.getDisplay(MainMidlet.instance).setCurrent(this.addForm);
        }
        // The Add command also reaches this branch, but it is neither Cancel nor OK, so nothing
        // more happens for it.
        if (command != this.deleteCommand) {
        if (command == this.cancelCommand) {
           showList();
        }

        if (command == this.okCommand) {
            String newName = this.nameField.getString();
            // Empty input is dropped, but duplicates and names containing dashes are accepted.
            if (!newName.equals("")) {
                priorityNames.addElement(newName);
            }
            showList();
            return;
        }

        } else {
        // Removes only the first name equal to the selected text, since adding does not
        // reject duplicates.
        int selectedIndex = this.listView.getSelectedIndex();
        String name = this.listView.getString(selectedIndex);
        // The row is removed from the list at once, while the vector entry is found by its text,
        // not by its index.
        this.listView.delete(selectedIndex);

        for (int i = 0; i < priorityNames.size(); ++i) {
        if (name.equals(priorityNames.elementAt(i))) {
        priorityNames.removeElementAt(i);
        // The last name gone, the empty form, which has no Delete, takes the list's place.
        if (priorityNames.size() <= 0) {
            showList();
        }
        return;
        }
        }

        }

        }

    /**
     * recordId is ignored; record 1 is always written.
     */
    private static boolean saveRecord(int recordId, String data) {
        try {
            // Opening with true creates the store when it is missing, and because Done deletes it
            // first, numRecords is normally 0 here.
            RecordStore rs = RecordStore.openRecordStore("grList", true);
            int numRecords = rs.getNumRecords();
            if (numRecords <= 0) {
                byte[] recordData = new byte[0];

                // pad the store so that record 1 exists
                for (int i = 0; i < 1 - numRecords; ++i) {
                    rs.addRecord(recordData, 0, 0);
                }
            }

            // Any exception while opening, padding, encoding or writing makes the method return
            // false.
            byte[] bytes = data.getBytes("UTF-8");
            rs.setRecord(1, bytes, 0, bytes.length);
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns defaultValue when the store can't be opened or record 1 is missing, as in a newly
     * created empty store, because getRecord then throws.
     */
    private static String loadRecord(int recordId, String defaultValue) {
        try {
            RecordStore rs = RecordStore.openRecordStore("grList", true);
            try {
                byte[] data = rs.getRecord(1);
                return new String(data, "UTF-8");
            } finally {
                // An open store can't be deleted, and Done deletes it before saving.
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static void deleteStore(String storeName) {
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
        }
    }
    /**
     * Set from the first reply line. While it is true, no handshake is sent and the full reply is
     * parsed.
     */
    public static boolean ready;
    /**
     * Set once a handshake has been sent, after which the connecting screen is no longer shown.
     */
    public static boolean handshakeDone;
    /**
     * The loop flag for syncWithServer. It must be true before the call, and only a fully parsed
     * server list sets it back to false.
     */
    public static boolean running;
    
    /**
     * Each pass waits 3120 ms, opens a new socket and reads one reply. Passes repeat while running
     * is true, so a refusal or a failed parse leads to another attempt.
     */
    public static void syncWithServer() {
        while (running) {
        try {
            if (handshakeDone == false) {
            ClientUi.showConnecting();
            }
            
            Thread.sleep(3120);
            
            String serverHost = "203.0.113.10";
            int serverPort = 8080;
              
            // try-with-resources closes the socket at the end of each pass, even after an
            // exception.
            try (Socket socket = SocketFactory.open(serverHost, serverPort)) {
            OutputStream outputStream = socket.getOutputStream();
            PrintWriter out = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
            InputStream inputStream = socket.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // The handshake is sent only while the server has not yet answered "1"; after that,
            // handshakeDone stops ClientUi.showConnecting from running again.
            if (ready == false) {
                out.println(Protocol.handshake);
                handshakeDone = true;
            }
            
            // A closed stream makes readLine return null and trim throw, which the catch below
            // handles by showing the connection error.
            ready = in.readLine().trim().equals("1");
            if (ready == false) {
                // On refusal, the next line is shown as it arrives, and the next pass sends the
                // handshake again.
                String message = in.readLine();
                ClientUi.showMessage(message);
            } else {
                String title = in.readLine();
                // The reply is laid out as status, title, a line count N, N content lines, footer,
                // an item line, then a server line. With N of 2, content becomes "line1\nline2\n".
                int totalLines = Integer.parseInt(in.readLine());
                StringBuffer content = new StringBuffer();
                int i = 0;
                while (i < totalLines) {
                    String line = in.readLine();
                    content.append(line).append("\n");
                    i++;
                }
                String footer = in.readLine();
                // Title, content and footer are queued as three consecutive elements, in that
                // order.
                MessageQueue.messages.addElement(title);
                MessageQueue.messages.addElement(content.toString());
                MessageQueue.messages.addElement(footer);

                String itemsData = in.readLine();
                String[] servers = NetHelper.split(in.readLine(), ",");
                int serverIndex = 0;
                while (serverIndex < servers.length) {
                    String serverEntry = servers[serverIndex].trim();
                    PriorityList.messageList.addElement(serverEntry);
                    serverIndex++;
                }

                ClientUi.activeDialog = null;
                // Tách các item
                try {
                    // Each item is "name:host:port:type". For example, "Kiem:abc:12:3" gives name
                    // "Kiem", host "abc", port 12 and type 3. Fewer than four fields or a
                    // non-numeric port or type throws and aborts the whole list.
                    String[] itemsArray = NetHelper.split(itemsData, ",");
                    // All five arrays are replaced before any item is parsed, so a failure partway
                    // through leaves the later slots null or zero.
                    MainMidlet.itemNames = new String[itemsArray.length];
                    MainMidlet.itemHosts = new String[itemsArray.length];
                    MainMidlet.itemPorts = new short[itemsArray.length];
                    MainMidlet.itemTypes = new byte[itemsArray.length];
                    MainMidlet.itemIds = new int[itemsArray.length];
                    int idx = 0;
                    while (idx < itemsArray.length) {
                        String item = itemsArray[idx].trim();
                        String[] itemData = NetHelper.split(item, ":");
                        MainMidlet.itemNames[idx] = itemData[0];
                        MainMidlet.itemHosts[idx] = itemData[1]; 
                        MainMidlet.itemPorts[idx] = Short.parseShort(itemData[2]);
                        MainMidlet.itemTypes[idx] = Byte.parseByte(itemData[3]);
                        // The id is the item's position in the server's list.
                        MainMidlet.itemIds[idx] = idx;
                        idx++;
                    }

                    MainMidlet.saveServerList();

                    Loader.load();

                    ClientUi.refresh();
                    ClientUi.serverScreen.activate();

                    // The loop ends only after every item has parsed and the follow-up calls have
                    // returned.
                    running = false;

                } catch (Exception e) {
                    ClientUi.showMessage("Lỗi load danh sách server");
                }
            }
            } catch (Exception e) {
            e.printStackTrace();
            ClientUi.showMessage("Không thể kết nối tới server");
            }
           
        } catch (Exception e) {
        }
        }


    }

    /**
     * Matches when a listed name equals the compressed form of the name, which Compression gives
     * back unchanged.
     */
    public static boolean containsName(String name) {
        return priorityNames.contains(Compression.compress(name));
    }
    
    
}
