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

// The list of blocked names, kept in the record store "blockList", and a loop that keeps in step
// with the server.
public final class BlockList implements CommandListener
{
	public static boolean serverReady;
	public static boolean listLoaded;
	private Form addForm;
	private Form emptyForm;
	private List listView;
	private Image icon;
	private Command cancelCommand;
	private Command deleteCommand;
	private Command addCommand;
	public static BlockList instance;
	private Command okCommand;
	private static int[] constants;
	private TextField nameField;
	private Command doneCommand;
	private static Vector blockedNames;
	public static boolean handshakeSent;
	public static Vector store;
	
	private static void initConstants()
	{
		// Holds MIDP constants and sentinels: 7 is Command.EXIT, 1 is Command.SCREEN and also
		// stands for true and for the first record id, 4 is Command.OK, 3 is List.IMPLICIT, 0 is
		// TextField.ANY and zero, 5000 is the name field size, -1 is what indexOf returns when
		// nothing is found, and 8080 is the server port.
		constants = new int[9];
		constants[0] = 7;
		constants[1] = 1;
		constants[2] = 2;
		constants[3] = 4;
		constants[4] = 3;
		constants[5] = 0;
		constants[6] = 5000;
		constants[7] = -1;
		constants[8] = 8080;
	}
	static
	{
		// Must run before the instance is built, because the constructor reads constants and
		// blockedNames.
		initConstants();
		blockedNames = new Vector();
		
		BlockList.instance = new BlockList();
		BlockList.store = new Vector();
	}
	
	private static boolean refEquals(Object a, Object b)
	{
		return a == b;
	}
	
	private static boolean intNotEquals(int a, int b)
	{
		return a != b;
	}
	
	private static boolean isZero(int value)
	{
		return value == constants[5];
	}

	private static boolean saveRecord(int recordId, String text)
	{
			// The data is kept in the record store.
		try
		{
				// Opens the record store, or creates it when it does not exist.
			RecordStore recordStore = RecordStore.openRecordStore("blockList", 
				constants[1] != 0);
				
			int numRecords;

			// Record ids start at 1, so an empty store gets empty records until record 1 exists
			// for setRecord. With 0 records, 1 - 0 = 1 record is added.
			if (isNonPositive(numRecords = recordStore.getNumRecords()))
			{
					// Adds all the empty records needed.
				byte[] empty = new byte[constants[5]];

				for (int k = constants[5]; k <
					constants[1] - numRecords; ++k)
					recordStore.addRecord(empty, constants[5], constants[5]);
			}

				// Writes the data.
			byte[] bytes = text.getBytes("UTF-8");
			recordStore.setRecord(constants[1], bytes, constants[5], bytes.length);
			recordStore.closeRecordStore();
			return true;
		}
		catch (Exception ex)
		{
			// A failed write is reported to the caller.
			return false;
		}
	}

	private static boolean isNonPositive(int value)
	{
		return value <= constants[5];
	}
	
	private static boolean refNotEquals(Object a, Object b)
	{
		return a != b;
	}
	
	private static boolean isNonZero(int value)
	{
		return value != constants[5];
	}
	private static boolean isNotNull(Object object)
	{
		return object != null;
	}
	
	/**
	 * Returns fallback when the store or record 1 can't be read, so the "null" passed below means
	 * nothing was saved.
	 */
	private static String loadRecord(int recordId, String fallback)
	{
			// Loads the data from the record store.
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore("blockList", 
				constants[1] != 0);

			try
			{
				byte[] record = recordStore.getRecord(constants[1]);

				return new String(record, "UTF-8");
			}
			finally
			{
				// An open store can't be deleted, and Done deletes it before saving.
				recordStore.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			return fallback;
		}
	}
	
	private static void loadBlockedNames()
	{
		String data;
		if (isZero((data = loadRecord(constants[1], "null")).equals("null") ? 1 : 0))
		{
			String separator = "-";
			Vector names = new Vector();

				// "frank-bob" --> "frank-bob-"
			if (isZero(data.endsWith(separator) ? 1 : 0))
				data = String.valueOf(new StringBuilder().append(data).append(separator));

			int start = constants[5];
			int end = data.indexOf(separator);
			
			// Each "-" ends one name, so "frank-bob-" yields "frank" and "bob", and a name typed
			// with "-" in it comes back as several.
			while (intNotEquals(end, constants[7]))
			{
				names.addElement(data.substring(start, end));
				start = end + separator.length();
				end = data.indexOf(separator, start);
			}

			String[] nameArray = new String[names.size()];
			names.copyInto(nameArray);

			for (int k = constants[5]; k < nameArray.length; k++)
			{
				blockedNames.addElement(nameArray[k]);
			}
		}
	}
	
	private static boolean isNull(Object object)
	{
		return object == null;
	}
	
	private static void deleteStore(String storeName)
	{
		try
		{
			// Deletes the whole record store.
			RecordStore.deleteRecordStore(storeName);
		}
		catch (Exception e)
		{
			// An error, or no such record store.
		}
	}
	
	public final void showList()
	{
		Display display = null;

		if (isNonPositive(blockedNames.size()))
		{
			// No blocked names: shows an empty form.
			emptyForm = new Form("Danh sách chặn lời mời");
			emptyForm.append("Họ sẽ không tỉ thí, mời nhóm, hay giao dịch được với bạn");
			emptyForm.addCommand(doneCommand);
			emptyForm.addCommand(addCommand);
			emptyForm.setCommandListener(this);
			display = Display.getDisplay(MainMidlet.instance);
			display.setCurrent(emptyForm);
		}
		else
		{
				// Blocked names: shows them in a list.

			// Loads the icon image; without it the list is shown all the same.
			try
			{
				icon = Image.createImage("/x1/kt.png");
			}
			catch (Exception ex)
			{
			}

			// An implicit list, so selecting an item does not toggle a check mark.
			listView = new List("Danh sách chặn lời mời", constants[4]);
			
			for (int i = constants[5]; i < blockedNames.size(); i++)
			{
				String name = (String) blockedNames.elementAt(i);
				listView.append(name, icon);
			}

			listView.addCommand(doneCommand);
			listView.addCommand(addCommand);
			listView.addCommand(deleteCommand);
			listView.setCommandListener(this);
			display = Display.getDisplay(MainMidlet.instance);
			display.setCurrent(listView);
		}
	}

	/**
	 * Checks whether a character is on the block list.
	 *
	 */
	public static boolean isBlocked(String name)
	{
		// The stored entries are compared against the compressed form of name, while names added
		// here are stored as typed.
		return (blockedNames.contains(Compression.compress(name)));
	}
	
	private static boolean lessThan(int a, int b)
	{
		return a < b;
	}
	/**
	 * Keeps the client in step with the server.
	 */
	public static void syncLoop()
	{
		// Repeats until a server list has been parsed; setting listLoaded to false ends the loop.
		while (isNonZero(listLoaded ? 1 : 0))
		{
			try
			{
				if (isZero(handshakeSent ? 1 : 0))
					ClientUi.showConnecting();

				// Esperar 3,12 segundos.
				Thread.sleep(15 * 200 + 120);

				// Abrir la conexión con el servidor.
				String s = "203.0.113.10";
				int i = constants[8];

				// Try-with-resources closes the socket on continue and on every error.
				try(Socket socket = SocketFactory.open(s, i))
				{
					OutputStream outputStream = socket.getOutputStream();
					PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream,
						"UTF-8"), constants[1] != 0);


					InputStream inputStream = socket.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

					// realizar un saludo.
					if (isZero(serverReady ? 1 : 0))
					{
						// The handshake is sent only until the server reports ready, and the flag
						// stops later rounds from calling ClientUi.showConnecting.
						writer.println(Protocol.handshake);
						handshakeSent = constants[1] != 0;
					}

					// The server answers "1" when ready. A closed stream makes readLine return
					// null, which is reported as a connection failure.
					serverReady = reader.readLine().trim().equals("1");

					if (isZero(serverReady ? 1 : 0))
					{
						// Mostrar el mensaje enviado por el servidor.
						String message = reader.readLine();
						ClientUi.showMessage(message);
						// Retries after the next delay with a new connection.
						continue;
					}

					// Leer incoming messages.
					String from = reader.readLine();
					// The number of body lines that follow; each one is kept with a trailing
					// newline.
					int number = Integer.parseInt(reader.readLine());
					StringBuffer buffer = new StringBuffer();

					for (int i1 = constants[5]; i1 < number; i1++)
					{
						buffer.append(reader.readLine()).append("\n");
					}

					String moreCount = reader.readLine();

					// pasar los mensajes a un queue (vector).
					MessageQueue.messages.addElement(from);
					MessageQueue.messages.addElement(buffer.toString());
					MessageQueue.messages.addElement(moreCount);

					// obtener la lista de servidores.
					String serverData = reader.readLine();

					// Lista separada por comas.
					String[] ss = NetHelper.split(reader.readLine(), ",");

					for (int j = constants[5]; j < ss.length; j++)
						store.addElement(ss[j].trim());

					ClientUi.activeDialog = null;

					try
					{
						// serverData was read before the comma list but is parsed here. Each entry
						// needs four ":" fields: "a:b:3:1" gives name a, host b, port 3 and type
						// 1. Fewer fields or non-numeric ones throw, show the load error and leave
						// listLoaded set, so the loop tries again.
						String[] ss1 = NetHelper.split(serverData, ",");

						MainMidlet.itemNames = new String[ss1.length];
						MainMidlet.itemHosts = new String[ss1.length];
						MainMidlet.itemPorts = new short[ss1.length];
						MainMidlet.itemTypes = new byte[ss1.length];
						MainMidlet.itemIds = new int[ss1.length];

						for (int i2 = constants[5]; i2 < ss1.length; i2++)
						{
							// Formato de cada entrada: nombre:valor:flags:tipo
							String[] ss2 = NetHelper.split(ss1[i2].trim(), ":");


							MainMidlet.itemNames[i2] = ss2[constants[5]];
							MainMidlet.itemHosts[i2] = ss2[constants[1]];
							MainMidlet.itemPorts[i2] = Short.parseShort(ss2[constants[2]]);
							MainMidlet.itemTypes[i2] = Byte.parseByte(ss2[constants[4]]);
							// The id is the entry's position in the server list.
							MainMidlet.itemIds[i2] = i2;
						}

						MainMidlet.saveServerList();

						Loader.load();
						ClientUi.refresh();
						ClientUi.serverScreen.activate();

						// La lista ya se cargó: termina el bucle.
						listLoaded = constants[5] != 0;
					}
					catch (Exception e)
					{
						ClientUi.showMessage("Lỗi load danh sách server");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					ClientUi.showMessage("Không thể kết nối tới server");
				}
			}
			catch (Exception e)
			{
				// Se reintenta en la siguiente vuelta.
			}
		}
	}
	
	public BlockList()
	{
		loadBlockedNames();

		// Command types are EXIT, SCREEN and OK, and the lower priority number is shown first.
		doneCommand = new Command("Xong", constants[0], constants[1]);
		addCommand = new Command("Thêm", constants[1], constants[1]);
		deleteCommand = new Command("Xóa", constants[1], constants[2]);
		okCommand = new Command("OK", constants[3], constants[1]);
		cancelCommand = new Command("Hủy", constants[0],
			constants[1]);
	}
	
	public final void commandAction(Command command, Displayable displayable)
	{
		Display display;

		if (refEquals(command, doneCommand))
		{
			// The store is deleted and then rewritten, so record 1 is recreated holding the whole
			// list.
			deleteStore("blockList");
			boolean saved;

			if (isNonPositive(blockedNames.size()))
			{
				saved = saveRecord(constants[1], "");
			}
			else
			{
				StringBuffer buffer = new StringBuffer();

				for (int i = constants[5]; i < blockedNames.size(); i++)
				{
					String name = (String) blockedNames.elementAt(i);
					// Joined with a trailing "-": ["frank", "bob"] becomes "frank-bob-".
					buffer.append(String.valueOf(new StringBuilder().append(name)
						.append("-")));
				}
				saved = saveRecord(constants[1], buffer.toString());
			}

			display = Display.getDisplay(MainMidlet.instance);
			display.setCurrent(GameCanvas.instance);
			StringUtil.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
		}

		if (refEquals(command, addCommand))
		{

			addForm = new Form("Thêm ingame bạn chặn");
			// Accepts up to 5000 characters of any input.
			addForm.append(nameField = new TextField("Tên:", null, constants[6],
				constants[5]));
			addForm.addCommand(okCommand);
			addForm.addCommand(cancelCommand);
			addForm.setCommandListener(this);
			display = Display.getDisplay(MainMidlet.instance);
			display.setCurrent(addForm);
		}

		if (refNotEquals(command, deleteCommand))
		{
			if (refEquals(command, cancelCommand))
				showList();

			if (refEquals(command, okCommand))
			{

				String name = nameField.getString();
				// Empty names are skipped, but duplicates are accepted.
				if (isZero(name.equals("") ? 1 : 0))
					blockedNames.addElement(name);

				showList();
				return;
			}
		}
		else
		{

			// Delete is only added to listView, which is shown only when the list is not empty.
			int i = listView.getSelectedIndex();
			String name = listView.getString(i);
			listView.delete(i);

			// Removes only the first equal entry. Changes are saved only when Done is pressed.
			for (i = constants[5]; i < blockedNames.size(); i++)
			{
				if (isNonZero(name.equals(blockedNames.elementAt(i)) ? 1 : 0))
				{
					blockedNames.removeElementAt(i);
					// The last name gone, the empty form takes the list's place.
					if (isNonPositive(blockedNames.size()))
						showList();
					return;
				}
			}

		}
	}
	
	public static BlockList getInstance()
	{
		// instance is set in the static initializer, so this only runs if it was cleared.
		if (isNull(instance))
			instance = new BlockList();

		return instance;
	}
}
