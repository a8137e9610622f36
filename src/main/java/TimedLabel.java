/*
 * Holds a label drawn as plain text or beside a cached icon, optionally with a countdown, and also
 * fetches the server list at startup. The static loadServerList polls a socket and fills
 * MessageQueue.messages, entries and the MainMidlet item arrays from the reply, then hands off to
 * Loader and ClientUi. The constructor's mode decides whether expireTime is an absolute deadline.
 * Each frame, draw renders an instance and update flags a countdown that has run out. Most methods
 * read the shared constants table, which the static initializer fills before any method can run.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public final class TimedLabel {

	public String label;
	/**
	 * Gates the polling loop. It starts false, so loadServerList returns at once unless something
	 * sets it true first.
	 */
	public static boolean running=false;

	private static int[] constants;
	public short kind;
	/**
	 * serverReady records whether the last reply began with "1" and stops the handshake from being
	 * resent. handshakeSent becomes true after the first handshake and stops the connecting screen
	 * from showing again.
	 */
	public static boolean serverReady=false,
			handshakeSent=false;


	/**
	 * An absolute deadline in milliseconds when mode is non-zero. For mode 0 it holds the raw time
	 * argument.
	 */
	long expireTime;
	public boolean expired;
	public short id;
	/**
	 * Mode 1 shows a countdown and can expire. Mode 0 shows an icon with its label. Other modes
	 * draw only in the text branch, as a plain label.
	 */
	private byte mode;

	/**
	 * Server names from the comma-separated list, appended in order on each successful load.
	 */
	public static Vector entries=new Vector();


	// Polls the server until the notices and the server list have been received.
	public static void loadServerList() {

		while (isNonZero(running?1:0)) {
			try {
				if (isZero(handshakeSent?1:0)) {
					ClientUi.showConnecting();
				}
				// Waits a little over three seconds before every attempt, including the first and
				// each retry after a failure.
				Thread.sleep(3120);
				String ip="203.0.113.10";
				int port=constants[6];
				try (Socket socket=SocketFactory.open(ip, port)) {
					OutputStream outputStream=socket.getOutputStream();
					// Autoflush is on because constants[1] is 1, so each println is sent
					// immediately.
					PrintWriter printWriter=new PrintWriter(new OutputStreamWriter(outputStream,"UTF-8"),constants[1]!=0);
					InputStream inputStream=socket.getInputStream();
					BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
					if (isZero(serverReady?1:0)) {
						printWriter.println(Protocol.handshake);
						handshakeSent=(constants[1]!=0);
					}
	
					// The first reply line is a status. Anything but "1" means the next line is an
					// error text, and the loop tries again.
					serverReady=bufferedReader.readLine().trim().equals("1");
					if (isZero(serverReady?1:0)) {
						ClientUi.showMessage(bufferedReader.readLine());
					} else {
						String title = bufferedReader.readLine();
						// A count n followed by n lines. For example, "2" then "a" and "b" gives
						// the body "a\nb\n".
						int messageLines = Integer.parseInt(bufferedReader.readLine());
						StringBuffer messageBuffer=new StringBuffer();
						for (int i=constants[4]; lessThan(i,messageLines);i++) {
							messageBuffer.append(bufferedReader.readLine()).append("\n");
						}
						String footer =bufferedReader.readLine();
						// Each successful load adds three elements in this order: title, body,
						// footer.
						MessageQueue.messages.addElement(title);
						MessageQueue.messages.addElement(messageBuffer.toString());
						MessageQueue.messages.addElement(footer);
						String zoneData = bufferedReader.readLine();
						String[] serverNames = NetHelper.split(bufferedReader.readLine(), ",");
						for (int i=constants[4]; lessThan(i,serverNames.length);i++) {
							entries.addElement(serverNames[i].trim());
						}
						ClientUi.activeDialog=null;
						try {
							// Each zone is "name:host:port:type"
							String[] zones = NetHelper.split(zoneData, ",");
							MainMidlet.itemNames =new String[zones.length];
							MainMidlet.itemHosts =new String[zones.length];
							MainMidlet.itemPorts=new short[zones.length];
							MainMidlet.itemTypes=new byte[zones.length];
							MainMidlet.itemIds=new int[zones.length];
							for (int i=constants[4]; lessThan(i,zones.length);i++) {
								// A zone such as "A:h:5000:1" yields name "A", host "h", port 5000
								// and type 1, taken from indexes constants[1], 2 and 3.
								String[] parts = NetHelper.split(zones[i].trim(), ":");
								MainMidlet.itemNames[i]=parts[constants[4]];
								MainMidlet.itemHosts[i]=parts[constants[1]];
								MainMidlet.itemPorts[i]=Short.parseShort(parts[constants[7]]);
								MainMidlet.itemTypes[i]=Byte.parseByte(parts[constants[8]]);
								MainMidlet.itemIds[i]=i;
							}
							// The list is persisted before Loader and the UI run. An exception
							// anywhere in this block shows the list-load message instead.
							MainMidlet.saveServerList();
							Loader.load();
							ClientUi.refresh();
							ClientUi.serverScreen.activate();
							running=(constants[4]!=0);
						} catch (Exception ioexception) {
							ClientUi.showMessage("Lỗi load danh sách server");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					ClientUi.showMessage("Không thể kết nối tới server");
				}
	
			} catch (Exception e) {
			}
		}
	}

	private static boolean lessThan(int a, int b) {
		return a < b;
	}

	private static boolean notEquals(int a, int b) {
		return a != b;
	}



	private static boolean isNonZero(int a) {
		return a!=0;
	}



	private static boolean isZero(int a) {
		return a==0;
	}

	private static boolean isPositive(int a) {
		return a>0;
	}
	private static boolean isNegative(int a) {
		return a<0;
	}

	private static boolean isNonNegative(int a) {
		return a>=0;
	}
	/**
	 * Returns -1, 0 or 1, so a positive result means a is later than b.
	 */
	private static int compareTime(long a, long b) {
		return (a<b)?-1:(a==b)?0:1;
	}

	private static boolean isEqual(int a, int b) {
		return a == b;
	}

	public TimedLabel(short id,short kind,long time,String label,byte mode){
		// With time 30 and mode 1, the deadline is now plus 30000 ms. With mode 0, the raw 30
		// overwrites it.
		expireTime=System.currentTimeMillis()+time*1000L;
		this.label=label;
		this.id=id;
		this.kind=kind;
		this.mode=mode;
		if(isZero(mode)) {
			expireTime=time;
		}
	}
	
	private static boolean isNull(Object a) {
		return a==null;
	}
	public final void draw(ScaledGraphics graphics,int x,int y){
		// A kind equal to constants[0] (-1) selects text only. Any other kind is treated as an
		// icon id.
		if(isEqual(kind,constants[0])){
			if(notEquals(mode,constants[1])) {
				FontSet.shadow.drawString(graphics,label,x+constants[1],y+constants[1],constants[1]);
				FontSet.normal.drawString(graphics,label,x,y,constants[1]);
				return;
			}
			// Integer division truncates, so with 999 ms left secondsLeft is 0 and the label
			// disappears before update marks it expired.
			int secondsLeft=(int)((expireTime-System.currentTimeMillis())/1000);
			if(isPositive(secondsLeft)) {
				FontSet.shadow.drawString(graphics,label+" : "+formatTime(secondsLeft),x-constants[2],y+constants[1],constants[1]);
				FontSet.normal.drawString(graphics,label+" : "+formatTime(secondsLeft),x-constants[3],y,constants[1]);
			}
		}else{
			// The cache entry is stored before decoding, so a failed decode is not reloaded from
			// Loader every frame. Only the network request repeats.
			CachedImage icon=(CachedImage)ImageCache.icons.get(String.valueOf(id));
			if(isNull(icon)){
				icon=new CachedImage();
				ImageCache.icons.put(String.valueOf(id),icon);
				icon.image=Compression.decode(Loader.load(String.valueOf(id)));
				if(isNull(icon.image)){
					icon.requestTime=System.currentTimeMillis();
					ActionQueue.getInstance().requestIcon(id);
				}
			}else if(isNull(icon.image)){
				// Ask for a missing icon again at most once a minute
				if(isPositive(compareTime(System.currentTimeMillis()-icon.requestTime,60000L))) {
					icon.requestTime=System.currentTimeMillis();
					ActionQueue.getInstance().requestIcon(id);
				}
			}
			if(isNotNull(icon)&&isNotNull(icon.image)){
				if(isZero(mode)){
					int textWidth=FontSet.shadow.stringWidth(label+" : ");
					// If textWidth is 30 and the image width is 10, the icon starts at x-50 and
					// the text starts at x-50 plus the scaled width. The shadow copy sits 1 pixel
					// right and down.
					graphics.drawScaledImage(icon.image,x-textWidth-(icon.image.getWidth()<<constants[1]),y+ScaledGraphics.getScaledHeight(icon.image)/constants[3],constants[4]);
					FontSet.shadow.drawString(graphics,label,x-textWidth-(icon.image.getWidth()<<constants[1])+constants[1]+ScaledGraphics.getScaledWidth(icon.image),y+constants[1]+ScaledGraphics.getScaledHeight(icon.image)/constants[3],constants[4]);
					FontSet.normal.drawString(graphics,label,x-textWidth-(icon.image.getWidth()<<constants[1])+ScaledGraphics.getScaledWidth(icon.image),y+ScaledGraphics.getScaledHeight(icon.image)/constants[3],constants[4]);
				}else if(isEqual(mode,constants[1])){
					int secondsLeft=(int)((expireTime-System.currentTimeMillis())/1000);
					// The width is measured on the time followed by ":", while " : " plus the time
					// is what gets drawn.
					int textWidth=FontSet.shadow.stringWidth(formatTime(secondsLeft)+":");
					graphics.drawScaledImage(icon.image,x-textWidth-(icon.image.getWidth()<<constants[1]),y+ScaledGraphics.getScaledHeight(icon.image)/constants[3],constants[4]);
					FontSet.shadow.drawString(graphics," : "+formatTime(secondsLeft),x-textWidth-(icon.image.getWidth()<<constants[1])+constants[1]+ScaledGraphics.getScaledWidth(icon.image),y+constants[1]+ScaledGraphics.getScaledHeight(icon.image)/constants[3],constants[4]);
					FontSet.normal.drawString(graphics," : "+formatTime(secondsLeft),x-textWidth-(icon.image.getWidth()<<constants[1])+ScaledGraphics.getScaledWidth(icon.image),y+ScaledGraphics.getScaledHeight(icon.image)/constants[3],constants[4]);
				}
			}
		}
	}

	private static boolean isNotNull(Object a) {
		return a!=null;
	}

	public final void update(){
		// Sets expired once the current time reaches expireTime. Nothing here clears it again.
		if(isEqual(mode,constants[1])&&isNonNegative(compareTime(System.currentTimeMillis()-expireTime,0))){
			expired=(constants[1]!=0);
		}
	}

	private static String formatTime(int seconds) {
		// For 3725 this gives secs=5, mins=2, hours=1 and returns "1:2". For 125 it returns "2:5".
		// Values are not zero-padded, and seconds are dropped when hours are shown. A negative input
		// such as -5 yields "0:-5".
		int secs=seconds%constants[5];
		int mins=(seconds/constants[5])%constants[5];
		int hours=(seconds/constants[5])/constants[5];
		if(isPositive(hours)) {
			return hours+":"+mins;
		}else if(isPositive(mins)){
			return mins+":"+secs;
		}else{
			return isNegative(secs)? "0:"+secs : String.valueOf(secs);
		}
	}
	/**
	 * Fills nine slots. Index 0 is -1, the text-only kind. Index 1 is 1, used as a flag, a pixel
	 * offset and a shift. Index 5 is 60, the base for formatTime. Indexes 7 and 8 are the port and
	 * type positions in a zone.
	 */
	private static void initConstants() {
		constants=new int[9];
		constants[0]=-1;
		constants[1]=1;
		constants[2]=179^182;
		constants[3]=(159^184)&~(1^38)^(9^13);
		constants[4]=(82^15^(66^93))&(124^85^(6^109)^-1);
		constants[5]=60;
		constants[6]=~16457&24537;
		constants[7]=74/37;
		constants[8]=75/25;
	}

	static {
		initConstants();
	}

}
