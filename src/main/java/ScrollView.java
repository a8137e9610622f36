/*
 * Scrolls a single-axis strip or grid of equal cells, and also holds a static routine that
 * downloads a greeting and a server list. configure sets the viewport geometry and the scroll
 * limit. nextFrame reads the pointer state shared through ClientUi to drag the view, report a
 * tapped or held cell, or start a fling. update runs the fling and eases the drawn offset towards
 * the target. draw and drawAt then clip and translate a ScaledGraphics by that offset.
 * fetchServerList loops on a socket until a list has been parsed into the MainMidlet arrays, and
 * then clears ready to stop.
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
 * Scrolling viewport over a strip or grid of equal cells. targetX and targetY are the scroll
 * target and stay within 0..limit. posX and posY are the drawn offset that eases towards the
 * target, and may go past either end while dragging.
 */
public final class ScrollView {
    private boolean vertical = true;
    /**
     * The last three pointer samples along the scrolling axis, newest in history[0]; all three are
     * filled with the press position so the first move and fling speed start from zero.
     */
    private int[] history = new int[3];
    /**
     * Cell under a hold or tap, or -1 when none; a hold index is cleared again as soon as the
     * pointer moves between samples.
     */
    private int cellIndex;
    private int targetY;
    private int deltaX;
    private int deltaY;
    /**
     * Leftover sixteenths of a pixel from easing, kept between frames so slow easing still reaches
     * the target.
     */
    private int fractionX;
    private int fractionY;
    private int flingSpeed;
    /**
     * Pointer position at press time; set to -1000 after a hold or tap is detected so the same
     * press cannot match it again.
     */
    private int pressPos;
    private int heldFrames;
    /**
     * Cells per row; above 1, a hit uses both axes and counts row by row.
     */
    private int columns;
    public int cellSize;
    private boolean active;
    /**
     * True when the press landed while a fling was running; that press only stops the fling and
     * never counts as a tap, hold or new fling.
     */
    private boolean stoppedFling;
    /**
     * Largest scroll target on each axis; 0 when the content fits in the viewport.
     */
    private int limitH;
    private int limitV;
    public int top;
    public int height;
    private int targetX;
    public int posX;
    public int posY;
    public int left;
    public int width;
    /**
     * Keeps fetchServerList looping; cleared only after a list has been fully applied.
     */
    public static boolean ready;
    public static boolean greeted;
    /**
     * Whether the server answered "1"; once true, later passes skip sending the handshake.
     */
    public static boolean accepted;
    public static ScrollView instance;
    /**
     * Extra comma-separated entries from the server reply, appended trimmed on each successful
     * pass.
     */
    public static Vector serverList = new Vector();
    
    public ScrollView() {
        super();
    }
    
    /**
     * Must run before nextFrame or scrollTo, since the limits and cellSize it sets are used for
     * clamping and cell division.
     */
    public final void configure(int itemCount, int cellSize, int left, int top, int width, int height, boolean vertical, int columns) {
        
        this.left     = left;
        this.top      = top;
        this.cellSize = cellSize;
        this.width    = width;
        this.height   = height;
        this.vertical = vertical;
        this.columns  = columns;
        
        // Content length minus viewport length, e.g. 10 items of 30 in a 200-high view give 300 -
        // 200 = 100. Only the limit for the chosen axis is recomputed here.
        if (vertical) {
            limitV  = itemCount * cellSize - height;
        }
        else {
            limitH = itemCount * cellSize - width;
        }
        
        // With fewer items than fit, the difference is negative, so both limits are floored at 0.
        if (limitV < 0) {
            limitV = 0;
        }
        
        if (limitH < 0) {
            limitH = 0;
        }
    }
    
    // Applies the fling speed, then eases the drawn position towards the scroll target
    public final void update() {
        
        // A fling only runs once the pointer is up; pressing again zeroes flingSpeed in nextFrame.
        if (flingSpeed != 0 && !active) {
            
            if (vertical) {
                
                // flingSpeed is in hundredths of a pixel per frame. While the
                // target is inside the range the drawn position snaps to it. At an end it is
                // clamped and easing below brings posY back.
                targetY += flingSpeed / 100;
                
                if (targetY < 0) {
                    
                    targetY = 0;
                }
                else {
                    
                    if (targetY > limitV) {
                        
                        targetY = limitV;
                    }
                    else {
                    
                            posY = targetY;
                    }
                }
            }
            else {
                
                targetX  += flingSpeed / 100;
                
                if (targetX < 0) {
                    
                    targetX = 0;
                }
                else {
                    
                    if (targetX > limitH) {
                        
                        targetX = limitH;
                    }
                    else {
                        
                        posX = targetX;
                    }
                }
            }
            
            // Decays the speed by a tenth each frame with integer division: 1000, 900, 810, 729,
            // 656 and so on, moving the target 10, 9, 8, 7, 6 pixels.
            flingSpeed    = flingSpeed * 9 / 10;
            
            // Below one pixel per frame the fling stops outright instead of trailing off in
            // zero-pixel steps.
            if (flingSpeed < 100 && flingSpeed > -100) {
                
                flingSpeed = 0;
            }
        }
        
        if (posX != targetX && !active) {
            
            // Eases by a quarter of the remaining gap per frame, kept in sixteenths: target 100
            // and pos 0 give 400, so pos moves 25; the next gap of 75 gives 300, so pos moves 18
            // and 12 sixteenths carry over.
            deltaX = targetX - posX << 2;
            fractionX += deltaX;
            // The arithmetic shift rounds down and the mask keeps the low four bits, so negative
            // gaps also work: -40 moves pos by -3 and leaves 8, since -3 * 16 + 8 = -40.
            posX += fractionX >> 4;
            fractionX &= 15;
        }
        
        if (posY != targetY && !active) {
            
            deltaY = targetY - posY << 2;
            fractionY += deltaY;
            posY += fractionY >> 4;
            fractionY &= 15;
        }
    }
    
    // Polls the server until the server list has been received and applied
    public static void fetchServerList() {
        
        // Each pass waits, connects, and either shows the server's message or applies the reply;
        // any failure leaves ready set, so the next pass tries again.
        while (ScrollView.ready) {
        
            try {
                
                if (!greeted) {
                    
                    ClientUi.showConnecting();
                }
                
                Thread.sleep(3120L);
                try (Socket socket = SocketFactory.open("203.0.113.10", 8080)) {
                    
                    OutputStream   output = socket.getOutputStream();
                    PrintWriter    writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);
                    InputStream    input  = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                    String title;
                    int lineCount;
                    
                    // The handshake is sent only until one reply has been accepted; greeted also
                    // stops the connecting notice from being shown again.
                    if (!accepted) {
                        
                        writer.println(Protocol.handshake);
                        greeted = true;
                    }
                    
                    // The reply's first line decides the rest of its layout: anything but "1" is
                    // followed by one line of text to show. A closed stream makes readLine return
                    // null, and the exception that follows is caught below.
                    accepted = reader.readLine().trim().equals("1");
                    
                    if (!accepted) {
                        
                        ClientUi.showMessage(reader.readLine());
                    }
                    else {
                        
                        // An accepted reply is read in a fixed order: title, body line count, that
                        // many body lines, footer, server data, then the comma list.
                        title = reader.readLine();
                        lineCount = Integer.parseInt(reader.readLine());
                        
                        StringBuffer body = new StringBuffer();
                        
                        for (int line = 0; line < lineCount; line++) {
                            
                            body.append(reader.readLine()).append("\n");
                        }
                        
                        String footer = reader.readLine();
                        // The greeting is queued as three consecutive elements, title, joined body
                        // and footer, so readers must take them in threes.
                        MessageQueue.messages.addElement(title);
                        MessageQueue.messages.addElement(body.toString());
                        MessageQueue.messages.addElement(footer);
                        
                        String serverData = reader.readLine();
                        String[] listEntries = NetHelper.split(reader.readLine(), ",");
                        
                        for (int entry = 0; entry < listEntries.length; entry++) {
                            
                            serverList.addElement(listEntries[entry].trim());
                        }
                        
                        // The dialog is dropped before parsing, so a parse failure shows its own
                        // message rather than the old dialog.
                        ClientUi.activeDialog = null;
                        
                        try {
                        
                            // Each server entry is "name:host:port:type"
                            String[] servers = NetHelper.split(serverData, ",");
                            // Parallel arrays indexed by server position; each id is simply the
                            // entry's index.
                            MainMidlet.itemNames   = new String[servers.length];
                            MainMidlet.itemHosts  = new String[servers.length];
                            MainMidlet.itemPorts   = new short[servers.length];
                            MainMidlet.itemTypes   = new byte[servers.length];
                            MainMidlet.itemIds     = new int[servers.length];
                            
                            for (int server = 0; server < servers.length; server++) {
                                
                                String[] fields = NetHelper.split(servers[server].trim(), ":");
                                
                                MainMidlet.itemNames[server]  = fields[0];
                                MainMidlet.itemHosts[server] = fields[1];
                                // A port outside the range of a short, or a type outside the range
                                // of a byte, makes parsing throw, and the whole list is then
                                // reported as a load failure.
                                MainMidlet.itemPorts[server]  = Short.parseShort(fields[2]);
                                MainMidlet.itemTypes[server]  = Byte.parseByte(fields[3]);
                                MainMidlet.itemIds[server]    = server;
                            }
                            
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            // Ends the loop only after the list is saved and the screen shown; an
                            // exception before this line keeps polling.
                            ScrollView.ready = false;
                        }
                        catch (Exception exception2) {
                            
                            ClientUi.showMessage("Lỗi load danh sách server");
                        }
                    }
                }
                catch (Exception exception) {
                    
                    // Connection and read failures land here, so the notice is shown and the loop
                    // tries again after the next sleep.
                    exception.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }
            }
            catch (Exception exception3) {
                // retried on the next pass
            }
        }
    }
    
    /**
     * Returns both axes to the start with no easing remainder; configure must run again before
     * scrolling, since the limits and size are zeroed.
     */
    public final void reset() {
        
        targetX = 0;
        targetY = 0;
        posX = 0;
        posY = 0;
        deltaX = 0;
        deltaY = 0;
        fractionX = 0;
        fractionY = 0;
        limitH = 0;
        limitV = 0;
        width = 0;
        height = 0;
    }
    
    // Centers the given position inside the visible area
    public final void scrollTo(int pos) {
        
        if (vertical) {
        
            // Offsets pos by half the space left around one cell, so the cell sits mid-view: pos
            // 400, height 200 and cellSize 40 give 400 - 80 = 320, then clamped to 0..limitV.
            targetY = pos - (height - cellSize) / 2;
            
            if (targetY < 0) {
            
                targetY = 0;
            }
            
            if (targetY > limitV) {
                
                targetY = limitV;
            }
        }
        else {
            
            targetX = pos - (width - cellSize) / 2;
            
            if (targetX < 0) {
                
                targetX = 0;
            }
            
            if (targetX > limitH) {
                
                targetX = limitH;
            }
        }
    }
    
    /**
     * Clips to the viewport and shifts by the drawn offset, so content drawn afterwards at its
     * content coordinates appears scrolled; the reported origin is undone first so the shift
     * starts from a known base.
     */
    public final void draw(ScaledGraphics g) {
        
        // One row less than the height is clipped.
        g.setScaledClip(left, top, width, height - 1);
        g.translateScaled(-g.getOriginX(), -g.getOriginY());
        g.translateScaled(-posX, -posY);
    }
    
    /**
     * Same as draw but with a caller-supplied clip rectangle instead of the stored viewport.
     */
    public final void drawAt(ScaledGraphics g, int left, int top, int width, int height) {
        
        g.setScaledClip(left, top, width, height - 1);
        g.translateScaled(-g.getOriginX(), -g.getOriginY());
        g.translateScaled(-posX, -posY);
    }
    
    // Handles pointer input for one frame; reports the touched cell and whether it was tapped
    public final MoveResult nextFrame() {
        
        boolean clicked;
        MoveResult result;
        
        if (vertical) {
            
            clicked = false;
            
            if (ClientUi.pointerDown) {
                
                // A press only starts a drag when it begins inside the viewport; presses outside
                // leave active false, so moves and releases are ignored.
                if (!active && ClientUi.isPointerIn(left, top, width, height)) {
                    
                    for (int i = 0; i < history.length; i++) {
                        
                        history[i] = ClientUi.pointerY;
                    }
                    
                    pressPos     = ClientUi.pointerY;
                    active       = true;
                    cellIndex    = -1;
                    // Pressing during a fling both stops it and marks the press so its release
                    // does not tap or fling.
                    stoppedFling = flingSpeed != 0;
                    flingSpeed   = 0;
                }
                else {
                    
                    if (active) {
                        
                        heldFrames++;
                        
                        // A hold fires when more than 5 frames have passed and the pointer is
                        // exactly at its press position on this frame.
                        if (heldFrames > 5 && pressPos == ClientUi.pointerY && !stoppedFling) {
                            
                            pressPos = -1000;
                            
                            if (columns > 1) {
                                
                                // Row times columns plus column, in content coordinates: cellSize
                                // 40, top 20, targetY 100, pointerY 70 gives row 150 / 40 = 3;
                                // with columns 4 and a horizontal offset of 90, column 2, so index
                                // 14.
                                cellIndex = (ClientUi.pointerY + targetY - top) / cellSize * columns + (ClientUi.pointerX + targetX - left) / cellSize;
                            }
                            else {
                                
                                cellIndex = (ClientUi.pointerY + targetY - top) / cellSize;
                            }
                        }
                        
                        // Movement since the previous sample; any movement cancels a hold that
                        // already fired.
                        int delta = ClientUi.pointerY - history[0];
                        
                        if (delta != 0 && cellIndex != -1) {
                            
                            cellIndex = -1;
                        }
                        
                        for (int i = history.length - 1; i > 0; i--) {
                            
                            history[i] = history[i - 1];
                        }
                        
                        history[0] = ClientUi.pointerY;
                        
                        // The target follows the drag but stays clamped, while posY moves freely,
                        // so past an end the drawn offset overshoots and easing pulls it back
                        // after release.
                        targetY -= delta;
                        
                        if (targetY < 0) {
                            
                            targetY = 0;
                        }
                        
                        if (targetY > limitV) {
                            
                            targetY = limitV;
                        }
                        
                        // dragging past either end moves at half speed
                        if (posY < 0 || posY > limitV) {
                            
                            delta /= 2;
                        }
                        
                        posY -= delta;
                    }
                }
            }
            
            if (ClientUi.pointerReleased && active) {
                
                // Only the last sample interval counts as movement; pointerReleased is cleared so
                // the release is consumed once.
                int moved = ClientUi.pointerY - history[0];
                ClientUi.pointerReleased = false;
                
                // Tap: moved under 20 since the last sample and released within 20 of where it was
                // pressed. The target jumps to the drawn position, or to the end it is easing back
                // to, so nothing else keeps easing.
                if (NetHelper.abs(moved) < 20 && NetHelper.abs(ClientUi.pointerY - pressPos) < 20 && !stoppedFling) {
                    
                    flingSpeed = 0;
                    // Clamping posY makes the target either equal the drawn offset or the end
                    // being eased back to.
                    targetY    = posY < 0 ? 0 : posY > limitV ? limitV : posY;
                    pressPos   = -1000;
                    
                    if (columns > 1) {
                        
                        cellIndex = (ClientUi.pointerY + targetY - top) / cellSize * columns + (ClientUi.pointerX + targetX - left) / cellSize;
                    }
                    else {
                        
                        cellIndex = (ClientUi.pointerY + targetY - top) / cellSize;
                    }
                    
                    heldFrames = 0;
                    clicked    = true;
                }
                else if (cellIndex != -1 && heldFrames > 5) {
                    
                    heldFrames = 0;
                    clicked    = true;
                }
                else if (cellIndex == -1 && !stoppedFling) {
                    
                    if (posY < 0) {
                        
                        targetY = 0;
                    }
                    else if (posY > limitV) {
                        
                        targetY = limitV;
                    }
                    else {
                        
                        // The differences telescope to pointerY minus history[2], the travel over
                        // the last three samples.
                        int speed =
                            ClientUi.pointerY - history[0] +
                            history[0] - history[1] +
                            history[1] - history[2];
                        
                        // Speed only chooses the direction: more than 10 pixels gives a full fling
                        // of 10 per frame either way, anything smaller gives none.
                        int step =
                            speed > 10 ? 10 : speed < -10 ? -10 : 0;
                        
                        // Negated because dragging the pointer down moves the target up, as in the
                        // drag above.
                        flingSpeed = -step * 100;
                    }
                }
                
                // Clearing active lets update start the fling and easing from the next call.
                active     = false;
                heldFrames = 0;
                
                ClientUi.pointerReleased = false;
            }
            
            // Returned every frame; index stays set after a click until the next press clears it.
            result = new MoveResult();
            result.index   = cellIndex;
            result.clicked = clicked;
            result.active  = active;
            
            return result;
        }
        
        // The horizontal branch follows the same steps on the x axis, except hits are a single
        // column index without rows.
        clicked = false;
        
        if (ClientUi.pointerDown) {
            
            if (!active && ClientUi.isPointerIn(left, top, width, height)) {
                
                for (int i = 0; i < history.length; i++) {
                    
                    history[i] = ClientUi.pointerX;
                }
                
                pressPos     = ClientUi.pointerX;
                active       = true;
                cellIndex    = -1;
                stoppedFling = flingSpeed != 0;
                flingSpeed   = 0;
            }
            else {
                
                if (active) {
                    
                    heldFrames++;
                    
                    boolean held      = heldFrames > 5;
                    boolean unchanged = pressPos == ClientUi.pointerX;
                    
                    if (held && unchanged && !stoppedFling) {
                        
                        pressPos  = -1000;
                        // Horizontal strips hit-test by column only: (pointerX + targetX - left) /
                        // cellSize.
                        cellIndex = (ClientUi.pointerX + targetX - left) / cellSize;
                    }
                    
                    int delta = ClientUi.pointerX - history[0];
                    
                    if (delta != 0 && cellIndex != -1) {
                        
                        cellIndex = -1;
                    }
                    
                    for (int i = history.length - 1; i > 0; i--) {
                        
                        history[i] = history[i - 1];
                    }
                    
                    history[0] = ClientUi.pointerX;
                    
                    targetX -= delta;
                    
                    if (targetX < 0) {
                        
                        targetX = 0;
                    }
                    
                    if (targetX > limitH) {
                        
                        targetX = limitH;
                    }
                    
                    // dragging past either end moves at half speed
                    if (posX < 0 || posX > limitH) {
                        
                        delta /= 2;
                    }
                    
                    posX -= delta;
                }
            }
        }
        
        if (ClientUi.pointerReleased && active) {
            
            int moved = ClientUi.pointerX - history[0];
            ClientUi.pointerReleased = false;
            
            // Tap, hold and fling rules match the vertical branch, using x positions and limitH.
            if (NetHelper.abs(moved) < 20 && NetHelper.abs(ClientUi.pointerX - pressPos) < 20 && !stoppedFling) {
                
                flingSpeed = 0;
                targetX    = posX < 0 ? 0 : posX > limitH ? limitH : posX;
                pressPos   = -1000;
                cellIndex  = (ClientUi.pointerX + targetX - left) / cellSize;
                heldFrames = 0;
                clicked    = true;
            }
            else if (cellIndex != -1 && heldFrames > 5) {
                
                heldFrames = 0;
                clicked    = true;
            }
            else if (cellIndex == -1 && !stoppedFling) {
                
                if (posX < 0) {
                    
                    targetX = 0;
                }
                else if (posX > limitH) {
                    
                    targetX = limitH;
                }
                else {
                    
                    int speed =
                        ClientUi.pointerX - history[0] +
                        history[0] - history[1] +
                        history[1] - history[2];
                    
                    int step =
                        speed > 10 ? 10 : speed < -10 ? -10 : 0;
                    
                    // At most 1000 either way, the same fling as the vertical branch.
                    flingSpeed = -step * 100;
                }
            }
            
            active     = false;
            heldFrames = 0;
            
            ClientUi.pointerReleased = false;
        }
        
        result = new MoveResult();
        result.index   = cellIndex;
        result.clicked = clicked;
        result.active  = active;
        
        return result;
    }
}
