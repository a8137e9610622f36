/*
 * Tracks a skill's cooldown and draws it, and fetches the server list from a fixed host. A
 * cooldown begins at startTime and lasts duration milliseconds; isRunning and drawProgress both
 * test the same elapsed time, and drawProgress shades the icon with a box that shrinks as the
 * cooldown passes. The range getters return StringUtil's shared override values whenever those are
 * set. The static connectToServer loops while running: it pauses, connects, sends the handshake
 * and reads a fixed sequence of lines. It fills MessageQueue, serverList and MainMidlet's server
 * arrays, then clears running to end the loop.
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
 * A skill: its cooldown, drawn as a shrinking box over the skill's icon, and its range; the static
 * part polls the server until it supplies the server list.
 */
public final class Skill
{

    public int index;
    public int offset;
    /**
     * Milliseconds on the System.currentTimeMillis clock; startTime plus duration marks the end of
     * the cooldown.
     */
    public long startTime;
    public int duration;
    public ListEntry[] entries;
    public int count;
    public int rangeY;
    public int rangeX;
    /**
     * Filled once by initConstants; index 0 holds 0 and index 7 holds 1, and the code uses them as
     * false/true and as loop starts.
     */
    private static int[] constants;
    public IconHolder template;
    public short tier;
    /**
     * Shared list that connectToServer appends to; this class never clears it.
     */
    public static Vector serverList;
    public int counter;
    public boolean showBar;
    /**
     * Only a fully parsed server reply sets this false; every failure leaves it unchanged, so the
     * loop retries.
     */
    public static boolean running;
    /**
     * Set from each reply's status line; while it is true, later connections skip resending the
     * handshake.
     */
    public static boolean handshakeOk;
    public static boolean greeted;
 
    public Skill()
    {
        // Starts false; drawProgress sets it false again once the cooldown has ended.
        showBar = Skill.constants[0] != 0;
    }

    public final boolean isRunning()
    {
        // True while elapsed < duration; for example, duration 1000 started 400 ms ago gives true,
        // and a duration of 0 always gives false.
        return System.currentTimeMillis() - startTime < duration ? Skill.constants[7] != 0 : Skill.constants[0] != 0;
    }

    public final int getRangeX()
    {
        // A range set in StringUtil takes precedence over the skill's own rangeX.
        return StringUtil.overrideValueSet ? StringUtil.overrideValue : rangeX;
    }

    public final int getOffset()
    {
        return StringUtil.overrideOffsetSet ? StringUtil.overrideOffset : offset;
    }

    public static void connectToServer()
    {
        // Each failed round shows a message and starts over, pausing again first.
        while(Skill.running) 
        {
            try
            {
                if(!Skill.greeted) {
                    ClientUi.showConnecting();
                }
                // The pause comes before every attempt, including the first.
                Thread.sleep(3120L);
                String s = "203.0.113.10";
                int i = Skill.constants[8];
                try
                {
                    Socket socket = SocketFactory.open(s, i);
                    Throwable throwable = null;
                    try
                    {
                        final OutputStream outputStream = socket.getOutputStream();
                        // Auto-flush is on because constants[7] is nonzero, so println sends the
                        // handshake at once.
                        PrintWriter rl = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), Skill.constants[7] != 0);
                        final InputStream inputStream = socket.getInputStream();
                        BufferedReader al = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        if(!Skill.handshakeOk) {
                            rl.println(Protocol.handshake);
                            Skill.greeted = Skill.constants[7] != 0;
                        }
                        // The trimmed first reply must equal "1"; a closed stream makes readLine
                        // return null, and the resulting exception is caught below, which leads to
                        // a retry.
                        Skill.handshakeOk = al.readLine().trim().equals("1");
                        if(!Skill.handshakeOk)
                        {
                            ClientUi.showMessage(al.readLine());
                            // The finally block still closes the socket before the next round.
                            continue;
                        }
                        // Reply layout: a title line, a line count, that many lines, then a
                        // closing line; a count of 2 with lines a and b yields "a\nb\n" as the
                        // middle message.
                        String s1 = al.readLine();
                        int j2 = Integer.parseInt(al.readLine());
                        StringBuffer stringbuffer = new StringBuffer();
                        for(int j1 = Skill.constants[0]; isLess(j1, j2); j1++)
                            stringbuffer.append(al.readLine()).append("\n");

                        String s2 = al.readLine();
                        // The three messages are queued in reply order: title, body, closing line.
                        MessageQueue.messages.addElement(s1);
                        MessageQueue.messages.addElement(stringbuffer.toString());
                        MessageQueue.messages.addElement(s2);
                        // Holds the colon-separated server entries parsed below; the line after it
                        // is a comma list that goes into serverList.
                        String s3 = al.readLine();
                        String s4[] = NetHelper.split(al.readLine(), ",");
                        for(int k1 = Skill.constants[0]; isLess(k1, s4.length); k1++)
                            Skill.serverList.addElement(s4[k1].trim());

                        ClientUi.activeDialog = null;
                        try
                        {
                            String s5[] = NetHelper.split(s3, ",");
                            // Five parallel arrays sized by the entry count; position i2 describes
                            // the same server in each of them.
                            MainMidlet.itemNames = new String[s5.length];
                            MainMidlet.itemHosts = new String[s5.length];
                            MainMidlet.itemPorts = new short[s5.length];
                            MainMidlet.itemTypes = new byte[s5.length];
                            MainMidlet.itemIds = new int[s5.length];
                            for(int i2 = Skill.constants[0]; isLess(i2, s5.length); i2++)
                            {
                                // Each entry is colon-separated: name, host, port, type
                                String s6[] = NetHelper.split(s5[i2].trim(), ":");
                                // Fields 0, 1, 2 and 3 are picked through constants 0, 7, 3 and 9;
                                // "A:h:5000:1" gives name A, host h, port 5000 and type 1. Ports
                                // above 32767 fail Short.parseShort.
                                MainMidlet.itemNames[i2] = s6[Skill.constants[0]];
                                MainMidlet.itemHosts[i2] = s6[Skill.constants[7]];
                                MainMidlet.itemPorts[i2] = Short.parseShort(s6[Skill.constants[3]]);
                                MainMidlet.itemTypes[i2] = Byte.parseByte(s6[Skill.constants[9]]);
                                MainMidlet.itemIds[i2] = i2;
                            }

                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            // Ends the loop only after the list has been saved and the server
                            // screen is active.
                            Skill.running = Skill.constants[0] != 0;
                        }
                        catch(Exception exception)
                        {
                            // running stays true here, so the loop connects again.
                            ClientUi.showMessage("L\u1ED7i load danh s\u00E1ch server");
                        }
                    }
                    catch(Throwable throwable1)
                    {
                        throwable = throwable1;
                        throw throwable1;
                    }
                    finally {
                        // The socket is closed whether or not the body threw; a failure while
                        // closing is attached to the original error as a suppressed exception.
                        if(socket != null)
                            if(throwable != null)
                                try {
                                    socket.close();
                                } catch(Throwable throwable2) {
                                    throwable.addSuppressed(throwable2);
                                }
                            else
                                socket.close();
                    }
                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                    ClientUi.showMessage("Kh\u00F4ng th\u1EC3 k\u1EBFt n\u1ED1i t\u1EDBi server");
                }
            }
            catch(Exception exception)
            {
                // This also catches interruption of the sleep; the loop continues.
                continue;
            }
        }
    }

 
    public final void drawProgress(int x, int y, ScaledGraphics graphics)
    {
        // The icon is drawn at all times, centred on (x, y).
        Painter.drawIcon(graphics, template.icon, x, y, Skill.constants[0], Anchors.center);
        long elapsed;
        if((elapsed = System.currentTimeMillis() - startTime) < duration)
        {
            graphics.setDrawColor(Skill.constants[1]);
            // When showBar is set, the colour switches for the later part of each cycle of
            // constants[2] ticks, making the box flash.
            if(showBar && ClientUi.tick % Skill.constants[2] > Skill.constants[3])
                graphics.setDrawColor(Skill.constants[4]);
            // shrink runs from 0 to 17 over the duration; at half-time it is 9.
            int shrink = (int)((elapsed * 18) / duration);
            // An 18x18 box starting 9 pixels above and left of (x, y); it shrinks from the top as
            // shrink grows.
            graphics.fillScaledRect(x - Skill.constants[5], (y - Skill.constants[5]) + shrink, Skill.constants[6], Skill.constants[6] - shrink);
        } else {
            // Once the cooldown has ended, flashing stops until something sets showBar again.
            showBar = Skill.constants[0] != 0;
        }
    }

    private static boolean isLess(int a, int b) {
        return (a < b);
    }


    static {
        // The constants must be filled before any constructor or method reads them.
        initConstants();
        serverList = new Vector();
    }

    private static void initConstants(){
        constants = new int[10];
        
        constants[0] = 0;
        constants[1] = 0x333333;
        constants[2] = 46 ^ 40;
        constants[3] = "  ".length();
        constants[4] = 0x444444;
        constants[5] = 9;
        constants[6] = 121 ^ 107;
        constants[7] = " ".length();
        constants[8] = ~16491 & 24571;
        constants[9] = "   ".length();
    }

}
