/*
 * Message holds one typed binary message, either being built (a kind plus a byte buffer written
 * through a DataOutputStream) or being read (a kind plus a DataInputStream over given bytes). A
 * static connectLoop also runs a blocking fetch of the server list. While loading stays true, each
 * pass waits, opens a socket, sends the handshake until the server answers "1", then reads a
 * dialog title, its text lines, a back label, a server list and a comma list. The parsed servers
 * fill MainMidlet's parallel arrays, which are saved before the UI is refreshed and loading is
 * cleared. The static flags notified and responseOk carry over from one pass to the next.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public final class Message {
   
	/**
	 * Set only by Message(byte kind) and null otherwise, so getBytes works only on instances built
	 * that way.
	 */
	private ByteArrayOutputStream byteOutput = null;
   private ByteArrayInputStream byteInput = null;
    private DataOutputStream dataOutput = null;
	
    /**
     * Set only by Message(byte, byte[]), so getDataInput returns null for other instances.
     */
    private DataInputStream dataInput = null; 
    public byte kind;
	// keeps connectLoop running until the server list has been loaded
	public static boolean loading;
	/**
	 * Becomes true once a handshake has been sent, and from then on the connecting screen is no
	 * longer shown at the start of each pass.
	 */
	public static boolean notified;
    
    /**
     * Holds the result of the last reply check and stays true after a "1" reply, so later passes
     * do not send the handshake again.
     */
    public static boolean responseOk;
     
    /**
     * Raw Vector of trimmed strings from the comma list; entries pile up over successful passes
     * and are never cleared here.
     */
    public static Vector handler= new Vector();
	public final DataInputStream getDataInput()
    {
        return dataInput;
    }

    public final DataOutputStream getDataOutput()
    {
        return dataOutput;
    }
	 /**
	  * Leaves every stream field null and kind at 0.
	  */
	 public  Message() {
        byteInput = null;
        dataInput = null;
    }
	public Message(byte kind)
	{
		byteInput = null;
        dataInput = null;
		this.kind = kind;
		byteOutput = new ByteArrayOutputStream();
        dataOutput = new DataOutputStream(byteOutput);
	}
	/**
	 * Blocks the calling thread until a full server list parses; each pass first sleeps 3120 ms,
	 * and any failure shows a message and lets the loop retry.
	 */
	public static void connectLoop() {
		
			while(loading){
				try {
					if (notified==false) ClientUi.showConnecting();
					Thread.sleep(3120);
					String host="203.0.113.10";
					int port=6666;
				try (Socket socket = SocketFactory.open(host, port)){
					 
		             OutputStream out = socket.getOutputStream();
		             PrintWriter writer = new PrintWriter(
		                 new OutputStreamWriter(out, StandardCharsets.UTF_8),
		                 true
		                 );

		             InputStream in = socket.getInputStream();
		             BufferedReader reader = new BufferedReader(
		                     new InputStreamReader(in, StandardCharsets.UTF_8)
		                 );
		             // the handshake is sent until the server has answered "1"
		             if(responseOk==false){
		         	   writer.println(Protocol.handshake);
		         	  notified = true;
		             }
		             // readLine returns null at end of stream, trim then throws, and the Throwable
		             // handler reports the connection error before the loop retries.
		             String response = reader.readLine().trim();
				
		             
		             responseOk = response.equals("1");
		             // On any reply other than "1", the next line is shown as the server's message
		             // and loading stays true.
		             if(responseOk==false)
		             {
		            	 ClientUi.showMessage(reader.readLine());
		             }
		             else {
		            	 // title, line count, that many text lines, back button label
		            	 String title = reader.readLine();
		            	 // A non-numeric count throws NumberFormatException, which the Throwable
		            	 // handler catches.
		            	 int lineCount = Integer.parseInt(reader.readLine());
		            	 StringBuffer sb=new StringBuffer();
		            	 for(int i = 0; i < lineCount; i++)
		            	 { 
		            		
		            		 String s = reader.readLine();
		            		 // Every line gets a trailing newline, so the lines "a" and "b" give
		            		 // "a\nb\n".
		            		 sb.append(s).append("\n");
		            	 }
		            	 String btnBack = reader.readLine();
		            	 // Appended in the order title, text, back label, once for each successful
		            	 // reply.
		            	 MessageQueue.messages.addElement(title);
		            	 MessageQueue.messages.addElement(sb.toString());
		            	 MessageQueue.messages.addElement(btnBack);
		            	 // The server list line arrives before the comma list for handler but is
		            	 // parsed only after handler has been filled.
		            	 String listHeader = reader.readLine();
		            	 String[] listResponse = NetHelper.split(reader.readLine(), ",");
		            	 for(int i=0;i<listResponse.length;i++) { 
		            		 handler.addElement(listResponse[i].trim());
		            	 }
		            	 
		            	 ClientUi.activeDialog = null;
		                     try
		                     {
		                         // entries are "name:host:port:type", separated by commas
		                         String[] data = NetHelper.split(listHeader, ",");
		                         // Parallel arrays: index i describes one server. For example,
		                         // "a:b:1:2" gives name a, host b, port 1 and type 2. An entry
		                         // with fewer than four parts throws, which shows the load error
		                         // and keeps loading set.
		                         MainMidlet.itemNames = new String[data.length];
		                         MainMidlet.itemHosts = new String[data.length];
		                         MainMidlet.itemPorts = new short[data.length];
		                         MainMidlet.itemTypes = new byte[data.length];
		                         MainMidlet.itemIds = new int[data.length];
		                         for(int i = 0; i < data.length; i++) {
		                        	 
		                        	  String s = data[i];
		                             String[] parts = NetHelper.split(s.trim(), ":");
		                             MainMidlet.itemNames[i] = parts[0];
		                             MainMidlet.itemHosts[i] = parts[1];
		                             MainMidlet.itemPorts[i] = Short.parseShort(parts[2]);
		                             MainMidlet.itemTypes[i] = Byte.parseByte(parts[3]);
		                             // Ids are simply array positions, 0 to data.length - 1.
		                             MainMidlet.itemIds[i] = i;
		                         }
							 MainMidlet.saveServerList();
							 Loader.load();
							 ClientUi.refresh();
							 Message c = ClientUi.serverClient;
							 DataOutputStream out1 = c.getDataOutput();
							 // Cleared only after saving, Loader.load and refresh all succeed, and
							 // this is what ends the while loop.
							 loading = false;
		                     } catch (Exception e1)
		                     {
		                    	 ClientUi.showMessage("Lỗi load danh sách server");                    	 
		                        }		 
		             }
		             
		            }catch (Throwable t) {
		            	t.printStackTrace();
		            	ClientUi.showMessage("Không thể kết nối tới server");
		            }
				}catch(Exception e) {
					// ignored, the next pass tries again
				}
					
			}
		}
	
	/**
	 * Wraps data for reading and also passes kind and data to StringUtil.store.
	 */
	public Message(byte kind, byte data[])
    {
        byteInput = null;
        dataInput = null;
        this.kind = kind;
        byteInput = new ByteArrayInputStream(data);
        dataInput = new DataInputStream(byteInput);
       StringUtil.store(kind, data);
    }

    /**
     * Closes whichever stream exists; ByteArrayOutputStream.close has no effect, so getBytes still
     * works after close.
     */
    public final void close()
    {
        try
        {
            if(dataInput != null)
                dataInput.close();
            if(dataOutput != null)
                dataOutput.close();
        }
        catch(IOException e) { }
    }
    
  /**
   * Only valid for instances made with Message(byte kind). Returns everything written through
   * dataOutput so far.
   */
  public final byte[] getBytes() {
		return byteOutput.toByteArray();
	}
}
