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

// Lista de nombres bloqueados, guardada en el record store "blockList",
// y bucle de sincronización con el servidor.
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
	
	private static boolean refEquals(Object o, Object o1)
	{
		return o == o1 ? true : false;
	}
	
	private static boolean intNotEquals(int i, int i1)
	{
		return i != i1 ? true : false;
	}
	
	private static boolean isZero(int i)
	{
		return i == constants[5] ? true : false;
	}

	private static boolean saveBlockList(int i, String s)
	{
			// Los datos son almacenados por el record store.
		try
		{
				// Abre el record store o lo crea si no existe.
			RecordStore recordStore = RecordStore.openRecordStore("blockList", 
				constants[1] != 0);
				
			int numRecords;

			// Record ids start at 1, so an empty store gets empty records until record 1 exists
			// for setRecord. With 0 records, 1 - 0 = 1 record is added.
			if (isNonPositive(numRecords = recordStore.getNumRecords()))
			{
					// Agregar todos los registros vacíos que necesitamos.
				byte[] bs1 = new byte[constants[5]];

				for (int i1 = constants[5]; i1 <
					constants[1] - numRecords; ++i1)
					recordStore.addRecord(bs1, constants[5], constants[5]);
			}

				// Agregar los datos.
			byte[] bytes = s.getBytes("UTF-8");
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

	private static boolean isNonPositive(int i)
	{
		return i <= constants[5] ? true : false;
	}
	
	private static boolean refNotEquals(Object o, Object o1)
	{
		return o != o1 ? true : false;
	}
	
	private static boolean isNonZero(int i)
	{
		return i != constants[5] ? true : false;
	}
	private static boolean isNotNull(Object o)
	{
		return o != null ? true : false;
	}
	
	/**
	 * Returns s when the store or record 1 can't be read, so the "null" passed below means nothing
	 * was saved.
	 */
	private static String loadBlockList(int i, String s)
	{
			// Carga los datos desde el record store.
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
			return s;
		}
	}
	
	private static void loadBlockedNames()
	{
		String data;
		if (isZero((data = loadBlockList(constants[1], "null")).equals("null") ? 1 : 0))
		{
			String s = "-";
			Vector vector = new Vector();
			String s1 = s;

				// "frank-bob" --> "frank-bob-"
			if (isZero(data.endsWith(s) ? 1 : 0))
				data = String.valueOf(new StringBuilder().append(data).append(s));

			int i = constants[5];
			int indexOf = data.indexOf(s);
			
			// Each "-" ends one name, so "frank-bob-" yields "frank" and "bob", and a name typed
			// with "-" in it comes back as several.
			while (intNotEquals(indexOf, constants[7]))
			{
				vector.addElement(data.substring(i, indexOf));
				i = indexOf + s1.length();
				indexOf = data.indexOf(s1, i);
			}

			String[] ss = new String[vector.size()];
			vector.copyInto(ss);

			for (int i1 = constants[5]; i1 < ss.length; i1++)
			{
				blockedNames.addElement(ss[i1]);
			}
		}
	}
	
	private static boolean isNull(Object o)
	{
		return o == null ? true : false;
	}
	
	private static void deleteStore(String s)
	{
		try
		{
			// Elimina completamente el record store.
			RecordStore.deleteRecordStore(s);
		}
		catch (Exception e)
		{
			// Se ha producido un error o no existe tal record store.
		}
	}
	
	public final void showBlockList()
	{
		Display display = null;

		if (isNonPositive(blockedNames.size()))
		{
			// No hay nombres bloqueados. Mostrar un formulario vacía.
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
				// Hay nombres bloqueados. Muéstrelos en una lista.

			// Cargue la imagen del icono; sin ella la lista se muestra igual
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
	 * Compruebe si un carácter está en la lista de bloqueo.
	 *
	 */
	public static boolean isBlocked(String s)
	{
		// The stored entries are compared against the compressed form of s, while names added here
		// are stored as typed.
		return (blockedNames.contains(Compression.compress(s)));
	}
	
	private static boolean lessThan(int i, int i1)
	{
		return i < i1 ? true : false;
	}
	/**
	 * Mantenga el cliente sincronizado con el servidor.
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
						// stops later rounds from calling resetConnection.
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
						// needs four ":" fields: "a:b:3:1" gives name a, value b, flags 3 and type
						// 1. Fewer fields or non-numeric ones throw, show the load error and leave
						// listLoaded set, so the loop tries again.
						String[] ss1 = NetHelper.split(serverData, ",");

						MainMidlet.itemNames = new String[ss1.length];
						MainMidlet.itemValues = new String[ss1.length];
						MainMidlet.itemFlags = new short[ss1.length];
						MainMidlet.itemTypes = new byte[ss1.length];
						MainMidlet.itemIds = new int[ss1.length];

						for (int i2 = constants[5]; i2 < ss1.length; i2++)
						{
							// Formato de cada entrada: nombre:valor:flags:tipo
							String[] ss2 = NetHelper.split(ss1[i2].trim(), ":");


							MainMidlet.itemNames[i2] = ss2[constants[5]];
							MainMidlet.itemValues[i2] = ss2[constants[1]];
							MainMidlet.itemFlags[i2] = Short.parseShort(ss2[constants[2]]);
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
				saved = saveBlockList(constants[1], "");
			}
			else
			{
				StringBuffer buffer = new StringBuffer();

				for (int i = constants[5]; i < blockedNames.size(); i++)
				{
					String s = (String) blockedNames.elementAt(i);
					// Joined with a trailing "-": ["frank", "bob"] becomes "frank-bob-".
					buffer.append(String.valueOf(new StringBuilder().append(s)
						.append("-")));
				}
				saved = saveBlockList(constants[1], buffer.toString());
			}

			display = Display.getDisplay(MainMidlet.instance);
			display.setCurrent(GameCanvas.instance);
			StringUtil.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
		}

		if (refEquals(command, addCommand))
		{

			addForm = new Form("Thêm ingame bạn chặn");
			// Accepts up to 5000 characters of any input.
			addForm.append(nameField = new TextField("Tên:", (String) null, constants[6],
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
				showBlockList();

			if (refEquals(command, okCommand))
			{

				String s = nameField.getString();
				// Empty names are skipped, but duplicates are accepted.
				if (isZero(s.equals("") ? 1 : 0))
					blockedNames.addElement(s);

				showBlockList();
				return;
			}
		}
		else
		{

			// Delete is only added to listView, which is shown only when the list is not empty.
			int i = listView.getSelectedIndex();
			String s = listView.getString(i);
			listView.delete(i);

			// Removes only the first equal entry. Changes are saved only when Done is pressed.
			for (i = constants[5]; i < blockedNames.size(); i++)
			{
				if (isNonZero(s.equals((String) blockedNames.elementAt(i)) ? 1 : 0))
				{
					blockedNames.removeElementAt(i);
					// The last name gone, the empty form takes the list's place.
					if (isNonPositive(blockedNames.size()))
						showBlockList();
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
