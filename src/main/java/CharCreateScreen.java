/*
 * Runs the character creation screen: a name field, a gender choice and a hair choice, a sprite
 * preview built from those two indexes, and a separate polling loop that fetches the server list.
 * Key and pointer input in handleInput and widget commands in onAction change the shared static
 * selectedRow, genderIndex and hairIndex. render reads those same fields to pick the head, body
 * and leg sprites and the labels. The create command sends the typed name, genderIndex and the
 * head sprite id to ActionQueue. connectToServer2 repeats a socket exchange every few seconds
 * while running is true, fills the message queues and MainMidlet's server arrays, then shows the
 * server screen and clears running. Most numeric values come from constants3, so that array must
 * be filled before any other static field initializer runs.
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
 * getInstance keeps one shared instance, but the name, gender, hair and row state is held in
 * static fields, so any second instance would share it.
 */
public final class CharCreateScreen extends GameScreen implements ActionListener
{
    /**
     * Filled by initConstants3 with 48 values. Entry 0 is 0, entry 7 is 1 and entry 3 is 2, and
     * those three serve as the zero, step and halving constants throughout the class.
     */
    private static int[] constants3;

    /**
     * This block must stay above every field initializer that reads constants3. Java runs static
     * initializers in textual order, so moving it lower would have headTable, bodyTable and
     * legTable index a null array and fail class initialization.
     */
    static
    {
        initConstants3();
    }

    /**
     * Set true once the handshake line has been written. While it is false, each polling pass
     * shows the connecting indicator before sleeping.
     */
    public static boolean sentHandshake;

    private static CharCreateScreen instance;

    /**
     * Loop flag for connectToServer2. The loop runs only while it is true, and a fully parsed
     * server list sets it false. Nothing in this class sets it true, so a caller must do that
     * before starting the loop.
     */
    public static boolean running;
    /**
     * Selected menu row for key navigation: 0 is the name field, 1 is gender and 2 is hair.
     * handleInput wraps it within GameData.menuLabels.length.
     */
    private static int selectedRow;

    /**
     * Text field for the character name. The constructor replaces it, which discards any typed
     * text, and render re-centres it every frame.
     */
    private static InputField nameField;

    private static int genderIndex;

    private static int hairIndex;
    /**
     * Whether the first line of the last server reply was "1". Once it is true, later passes skip
     * sending the handshake.
     */
    public static boolean serverReady;

    /**
     * Head sprite ids, indexed [genderIndex][hairIndex]. There are two rows of four, so genderIndex
     * must stay below 2 and hairIndex below 4.
     */
    private static int[][] headTable = { { constants3[41], constants3[12], constants3[42], constants3[43] },
            { constants3[3], constants3[44], constants3[45], constants3[46] } };
    private Widget hairButton;
    private Widget genderButton;
    /**
     * Receives the trimmed comma-separated names from each successful server reply. Entries are
     * appended and never cleared in this class.
     */
    public static Vector messages = new Vector();

    /**
     * Body sprite id per genderIndex. It has two entries, like legTable, so it shares headTable's
     * row bound.
     */
    private static int[] bodyTable = { constants3[47], constants3[0] };
    private static int[] legTable = { constants3[34], constants3[7] };
    // The row of the button tapped last: 1 for gender, 2 for hair.
    private int buttonRow;

    /**
     * Compares against entry 0 of constants3, which is 0. Callers pass booleans converted to 1 or
     * 0.
     */
    private static boolean isNonZero(final int value)
    {
        return value != constants3[0];
    }

    /**
     * Sets up the dialog geometry, the name field and the four command widgets. Because it resets
     * static fields, any later construction wipes the current name and choices.
     */
    public CharCreateScreen()
    {
        this.buttonRow = constants3[0];
        // A 128-pixel-wide screen gets a 128 by 120 dialog at the top-left. Any other width gets
        // 170 by 190, centred horizontally. For a 240 by 320 screen that gives dialogX = (240 -
        // 170) / 2 = 35 and dialogY = (320 - 220) / 2 = 50.
        if (isEqual(ClientUi.screenWidth, constants3[1]))
        {
            GameState.setDialogSize(constants3[1], constants3[2]);
            GameState.dialogX = (ClientUi.screenWidth - constants3[1]) / constants3[3];
            GameState.dialogY = constants3[0];
        }
        else
        {
            GameState.setDialogSize(constants3[4], constants3[5]);
            GameState.dialogX = (ClientUi.screenWidth - constants3[4]) / constants3[3];
            GameState.dialogY = (ClientUi.screenHeight - constants3[6]) / constants3[3];
        }
        CharCreateScreen.genderIndex = constants3[7];
        (CharCreateScreen.nameField = new InputField()).label = GameData.charNameLabel;
        CharCreateScreen.nameField.width = constants3[8];
        CharCreateScreen.nameField.x = GameState.dialogX + constants3[9];
        // This assignment replaces the one above and centres the field. For dialogX 35 and a
        // dialogWidth of 170, x = 35 + 85 - 50 = 70.
        CharCreateScreen.nameField.x = GameState.dialogX + GameState.dialogWidth / constants3[3] - CharCreateScreen.nameField.width / constants3[3];
        CharCreateScreen.nameField.y = GameState.dialogY + constants3[10];
        if (isEqual(ClientUi.screenWidth, constants3[1]))
        {
            // The narrower 60-pixel field applies only to 128-wide screens. It is set after x
            // above, which used a width of 100, and render re-centres it with the new width.
            CharCreateScreen.nameField.width = constants3[11];
        }
        CharCreateScreen.nameField.height = constants3[12];
        // Entry 7 is 1, so the field starts focused.
        CharCreateScreen.nameField.focused = (constants3[7] != 0);
        CharCreateScreen.nameField.setInputMode(constants3[0]);
        CharCreateScreen.genderIndex = constants3[7];
        CharCreateScreen.hairIndex = constants3[0];
        // Ids 8000 and 8001 come back to onAction as the create and back actions.
        this.centerCommand = new Widget(GameData.createLabel, this, constants3[13], null);
        this.leftCommand = new Widget(GameData.backLabel, this, constants3[14], null);
        // genderButton sits 100 below the dialog top and cycles gender (8002). hairButton sits 140
        // below and cycles hair (8003).
        this.genderButton = new Widget("", this, constants3[15], null, GameState.dialogX + GameState.dialogWidth / constants3[3] - GameScreen.softKeyWidth / constants3[3],
                GameState.dialogY + constants3[16] + constants3[17]);
        this.hairButton = new Widget("", this, constants3[18], null, GameState.dialogX + GameState.dialogWidth / constants3[3] - GameScreen.softKeyWidth / constants3[3],
                GameState.dialogY + constants3[16] + constants3[16]);
        // The right soft key starts as the text field's own command, the same one handleInput
        // restores when the name row is selected.
        this.rightCommand = CharCreateScreen.nameField.command;
    }

    @Override
    public void handleInput()
    {
        // The -= sits in the second operand of &&, so selectedRow moves only when key slot 2 was
        // pressed. Swapping the operands would step it every frame. Going below zero wraps it to
        // the last menu row; key slot 8 below wraps past the end back to the first row.
        if (isNonZero(ClientUi.keyPressed[constants3[3]] ? 1 : 0) && isNegative(CharCreateScreen.selectedRow -= constants3[7]))
        {
            // For example, with three menu labels, stepping up from row 0 gives -1 and lands on
            // row 2.
            CharCreateScreen.selectedRow = GameData.menuLabels.length - constants3[7];
        }
        if (isNonZero(ClientUi.keyPressed[constants3[25]] ? 1 : 0) && isAtLeast(CharCreateScreen.selectedRow += constants3[7], GameData.menuLabels.length))
        {
            CharCreateScreen.selectedRow = constants3[0];
        }
        // The name row feeds input to the text field and puts its command in the rightCommand slot.
        // The gender row clears that slot, which is why update null-checks rightCommand.
        if (isZero(CharCreateScreen.selectedRow))
        {
            this.rightCommand = CharCreateScreen.nameField.command;
            CharCreateScreen.nameField.update();
        }
        if (isEqual(CharCreateScreen.selectedRow, constants3[7]))
        {
            // Key slot 4 steps genderIndex down and slot 6 steps it up, each wrapping across
            // GameData.genderLabels.length. The hair row below uses the same two slots.
            if (isNonZero(ClientUi.keyPressed[constants3[19]] ? 1 : 0) && isNegative(CharCreateScreen.genderIndex -= constants3[7]))
            {
                CharCreateScreen.genderIndex = GameData.genderLabels.length - constants3[7];
            }
            if (isNonZero(ClientUi.keyPressed[constants3[26]] ? 1 : 0) && isGreater(CharCreateScreen.genderIndex += constants3[7], GameData.genderLabels.length - constants3[7]))
            {
                CharCreateScreen.genderIndex = constants3[0];
            }
            this.rightCommand = null;
        }
        if (isEqual(CharCreateScreen.selectedRow, constants3[3]))
        {
            if (isNonZero(ClientUi.keyPressed[constants3[19]] ? 1 : 0) && isNegative(CharCreateScreen.hairIndex -= constants3[7]))
            {
                // The hair wrap bound always comes from the first gender's hair list, even while
                // genderIndex is 1.
                CharCreateScreen.hairIndex = GameData.hairLabels[constants3[0]].length - constants3[7];
            }
            if (isNonZero(ClientUi.keyPressed[constants3[26]] ? 1 : 0) && isGreater(CharCreateScreen.hairIndex += constants3[7], GameData.hairLabels[constants3[0]].length - constants3[7]))
            {
                CharCreateScreen.hairIndex = constants3[0];
            }
        }
        // A pointer press inside the strip that starts 5 right of and 65 below the dialog corner,
        // and is GameScreen.spacing tall, selects the name row. With dialogX 35 and dialogY 50,
        // the strip starts at (40, 115).
        if (isNonZero(ClientUi.pointerPressed ? 1 : 0) && isNonZero(ClientUi.isPointerIn(GameState.dialogX + constants3[27], GameState.dialogY + constants3[28], GameState.dialogWidth - constants3[27], GameScreen.spacing) ? 1 : 0))
        {
            CharCreateScreen.selectedRow = constants3[0];
        }
        // The base class handles its input first, and only then are the key and pointer states
        // cleared, so each press counts once.
        super.handleInput();
        ClientUi.clearKeyStates();
        ClientUi.clearPointerStates();
    }

    @Override
    public void onAction(final int actionId, final Object data)
    {
        switch (actionId)
        {
            // Back command from the left soft key. Where it goes depends on whether the server
            // list has items.
            case 8001:
            {
                if (isNonZero(ServerListScreen.getInstance().hasItems ? 1 : 0))
                {
                    ClientUi.serverScreen.activate();
                }
                else
                {
                    // Without items the server list itself comes back; ClientUi.serverScreen,
                    // shown with items, is that same screen (MainMidlet sets it).
                    ServerListScreen.getInstance().activate();
                }
                return;
            }
            case 8000:
            {
                // The gender sent is genderIndex, and the hair choice goes out as the head sprite id
                // from headTable, not as hairIndex.
                ActionQueue.getInstance().createCharacter(CharCreateScreen.nameField.getText(), CharCreateScreen.genderIndex, CharCreateScreen.headTable[CharCreateScreen.genderIndex][CharCreateScreen.hairIndex]);
                return;
            }
            case 8002:
            {
                this.buttonRow = constants3[7];
                CharCreateScreen.selectedRow = constants3[7];
                // buttonRow was just set equal to selectedRow, so this test always passes. Each
                // press steps genderIndex back by one and wraps to the last gender label.
                if (isEqual(this.buttonRow, CharCreateScreen.selectedRow) && isNegative(CharCreateScreen.genderIndex -= constants3[7]))
                {
                    CharCreateScreen.genderIndex = GameData.genderLabels.length - constants3[7];
                }
                break;
            }
            case 8003:
            {
                this.buttonRow = constants3[3];
                CharCreateScreen.selectedRow = constants3[3];
                // The same pattern applies here: each press moves hairIndex forward and wraps to
                // the first entry past hairLabels[first].length.
                if (isEqual(this.buttonRow, CharCreateScreen.selectedRow) && isGreater(CharCreateScreen.hairIndex += constants3[7], GameData.hairLabels[constants3[0]].length - constants3[7]))
                {
                    CharCreateScreen.hairIndex = constants3[0];
                }
                break;
            }
        }
    }

    /**
     * The instance is created on the first call and reused afterwards. The constructor resets the
     * shared static nameField and soft keys.
     */
    public static CharCreateScreen getInstance()
    {
        if (isNull(CharCreateScreen.instance))
        {
            CharCreateScreen.instance = new CharCreateScreen();
        }
        return CharCreateScreen.instance;
    }

    @Override
    public void activate()
    {
        // The starting gender and hair come from tick. For a non-negative tick, genderIndex is 0 or 1
        // and hairIndex is 0 to 3, which is within the table sizes.
        CharCreateScreen.genderIndex = ClientUi.tick % constants3[3];
        CharCreateScreen.hairIndex = ClientUi.tick % constants3[19];
        super.activate();
    }

    private static boolean isAtLeast(final int a, final int b)
    {
        return a >= b;
    }

    private static boolean isPositive(final int value)
    {
        return value > 0;
    }

    private static boolean isZero(final int value)
    {
        return value == 0;
    }

    @Override
    public void update()
    {
        // animTick rises by one each frame and restarts at 100 once it passes three screen widths
        // plus 100. For a 240-wide screen it resets when it reaches 821.
        if (isGreater(GameState.animTick += constants3[7], ClientUi.screenWidth * constants3[20] + constants3[8]))
        {
            GameState.animTick = constants3[8];
        }
        // For a 320-wide touch screen, the left key goes at x=0, the centre at 125 and the right
        // at 248, all 26 above the screen bottom.
        if (isNonZero(ClientUi.touchScreen ? 1 : 0) && isAtLeast(ClientUi.screenWidth, constants3[21]))
        {
            if (isNotNull(this.leftCommand))
            {
                this.leftCommand.posX = ClientUi.screenWidth / constants3[3] - constants3[22];
                this.leftCommand.posY = ClientUi.screenHeight - constants3[12];
            }
            if (isNotNull(this.centerCommand))
            {
                this.centerCommand.posX = ClientUi.screenWidth / constants3[3] - constants3[23];
                this.centerCommand.posY = ClientUi.screenHeight - constants3[12];
            }
            if (isNotNull(this.rightCommand))
            {
                this.rightCommand.posX = ClientUi.screenWidth / constants3[3] + constants3[24];
                this.rightCommand.posY = ClientUi.screenHeight - constants3[12];
            }
        }
        if (isNotNull(this.genderButton))
        {
            // Both buttons are polled for clicks every frame, on touch and key devices alike.
            this.genderButton.handleClick();
        }
        if (isNotNull(this.hairButton))
        {
            this.hairButton.handleClick();
        }
    }

    @Override
    public void render(final ScaledGraphics scaledGraphics)
    {
        int stage = constants3[0];
        try
        {
            ClientUi.drawBackground(scaledGraphics);
            Renderer.drawPanel(GameState.dialogX, GameState.dialogY, GameState.dialogWidth, GameState.dialogHeight, scaledGraphics);
            // Rows are 40 apart, or 20 on a 128-wide screen. The arrow and label positions below
            // multiply by this value.
            int rowSpacing = constants3[29];
            if (isEqual(ClientUi.screenWidth, constants3[1]))
            {
                rowSpacing = constants3[30];
            }
            // These lookups rely on handleInput wrapping genderIndex at genderLabels.length and
            // hairIndex at hairLabels[first].length. Those lengths must not exceed 2 and 4, or the
            // index throws and the catch below drops the whole frame.
            final int headId = CharCreateScreen.headTable[CharCreateScreen.genderIndex][CharCreateScreen.hairIndex];
            final int bodyId = CharCreateScreen.bodyTable[CharCreateScreen.genderIndex];
            final int legId = CharCreateScreen.legTable[CharCreateScreen.genderIndex];
            // The sprite ids index GameState.parts directly, so every id in the three tables must
            // be a valid index there.
            final CharPart head = GameState.parts[headId];
            final CharPart body = GameState.parts[bodyId];
            final CharPart legs = GameState.parts[legId];
            final int centerX = ClientUi.screenWidth / constants3[3];
            final int baseY = GameState.dialogY + constants3[31];
            // Parts are drawn body, then legs, then head, so the head overlaps the others. For
            // part p (1 body, 2 legs, 0 head), Player.bodyOffsets[0][p] supplies the frame index
            // at [0], an x shift at [1] and a y shift at [2] that is subtracted from baseY. The
            // frame's own offsets are added on top.
            Painter.drawIcon(scaledGraphics, body.frames[Player.bodyOffsets[constants3[0]][constants3[7]][constants3[0]]].imageId, centerX + Player.bodyOffsets[constants3[0]][constants3[7]][constants3[7]] + body.frames[Player.bodyOffsets[constants3[0]][constants3[7]][constants3[0]]].offsetX, baseY - Player.bodyOffsets[constants3[0]][constants3[7]][constants3[3]] + body.frames[Player.bodyOffsets[constants3[0]][constants3[7]][constants3[0]]].offsetY,
                    constants3[0], constants3[0]);
            Painter.drawIcon(scaledGraphics, legs.frames[Player.bodyOffsets[constants3[0]][constants3[3]][constants3[0]]].imageId, centerX + Player.bodyOffsets[constants3[0]][constants3[3]][constants3[7]] + legs.frames[Player.bodyOffsets[constants3[0]][constants3[3]][constants3[0]]].offsetX, baseY - Player.bodyOffsets[constants3[0]][constants3[3]][constants3[3]] + legs.frames[Player.bodyOffsets[constants3[0]][constants3[3]][constants3[0]]].offsetY,
                    constants3[0], constants3[0]);
            Painter.drawIcon(scaledGraphics, head.frames[Player.bodyOffsets[constants3[0]][constants3[0]][constants3[0]]].imageId, centerX + Player.bodyOffsets[constants3[0]][constants3[0]][constants3[7]] + head.frames[Player.bodyOffsets[constants3[0]][constants3[0]][constants3[0]]].offsetX, baseY - Player.bodyOffsets[constants3[0]][constants3[0]][constants3[3]] + head.frames[Player.bodyOffsets[constants3[0]][constants3[0]][constants3[0]]].offsetY,
                    constants3[0], constants3[0]);
            if (isZero(ClientUi.touchScreen ? 1 : 0))
            {
                // blinking arrows on both sides of the selected row
                for (int i = constants3[0]; isLess(i, GameData.menuLabels.length); ++i)
                {
                    if (isEqual(CharCreateScreen.selectedRow, i))
                    {
                        int offset;
                        // Rows after the first get their arrows 5 pixels higher.
                        if (isPositive(i))
                        {
                            offset = constants3[32];
                        }
                        else
                        {
                            offset = constants3[0];
                        }
                        // The arrows shift one pixel toward the centre when tick % 7 is 4, 5 or 6,
                        // and rest when it is 0 to 3. Row i's arrow y is dialogY + 76 + i *
                        // rowSpacing + offset. With rowSpacing 40, row 2 gives dialogY + 151.
                        Painter.drawIcon(scaledGraphics, constants3[33], GameState.dialogX + constants3[34] + ((isGreater(ClientUi.tick % constants3[35], constants3[20])) ? constants3[7] : constants3[0]), GameState.dialogY + constants3[36] + i * rowSpacing + offset, constants3[3], Anchors.center);
                        Painter.drawIcon(scaledGraphics, constants3[33], GameState.dialogX + GameState.dialogWidth - constants3[37] - ((isGreater(ClientUi.tick % constants3[35], constants3[20])) ? constants3[7] : constants3[0]), GameState.dialogY + constants3[36] + i * rowSpacing + offset, constants3[0], Anchors.center);
                    }
                }
            }
            if (isNonZero(ClientUi.touchScreen ? 1 : 0))
            {
                // Touch layouts show the choices as button labels. Key layouts instead draw framed
                // boxes, highlight the selected row and write the text beside them.
                this.genderButton.label = GameData.genderLabels[CharCreateScreen.genderIndex];
                this.genderButton.paint(scaledGraphics);
                // Unlike the wrap bound in handleInput, this label is looked up in the current
                // gender's hair list.
                this.hairButton.label = GameData.hairLabels[CharCreateScreen.genderIndex][CharCreateScreen.hairIndex];
                this.hairButton.paint(scaledGraphics);
            }
            else
            {
                Renderer.drawFrame(this.genderButton.posX, this.genderButton.posY, this.genderButton.width, this.genderButton.height, scaledGraphics);
                if (isEqual(CharCreateScreen.selectedRow, constants3[7]))
                {
                    scaledGraphics.setDrawColor(Renderer.highlightColor);
                    scaledGraphics.fillScaledRect(this.genderButton.posX, this.genderButton.posY, this.genderButton.width, this.genderButton.height);
                    Renderer.drawFrame(this.genderButton.posX, this.genderButton.posY, this.genderButton.width, this.genderButton.height, scaledGraphics);
                }
                Renderer.drawFrame(this.hairButton.posX, this.hairButton.posY, this.hairButton.width, this.hairButton.height, scaledGraphics);
                if (isEqual(CharCreateScreen.selectedRow, constants3[3]))
                {
                    scaledGraphics.setDrawColor(Renderer.highlightColor);
                    scaledGraphics.fillScaledRect(this.hairButton.posX, this.hairButton.posY, this.hairButton.width, this.hairButton.height);
                    Renderer.drawFrame(this.hairButton.posX, this.hairButton.posY, this.hairButton.width, this.hairButton.height, scaledGraphics);
                }
                // The text sits 85 right of the dialog edge, at dialogY + 66 plus one or two row
                // spacings. With spacing 40 that puts gender at dialogY + 106 and hair at dialogY
                // + 146.
                FontSet.regular.drawString(scaledGraphics, GameData.genderLabels[CharCreateScreen.genderIndex], GameState.dialogX + constants3[38], GameState.dialogY + constants3[39] + rowSpacing * constants3[7], constants3[3]);
                FontSet.regular.drawString(scaledGraphics, GameData.hairLabels[CharCreateScreen.genderIndex][CharCreateScreen.hairIndex], GameState.dialogX + constants3[38], GameState.dialogY + constants3[39] + rowSpacing * constants3[3], constants3[3]);
            }
            // Re-centring every frame picks up dialog and width changes made after construction.
            CharCreateScreen.nameField.x = GameState.dialogX + GameState.dialogWidth / constants3[3] - CharCreateScreen.nameField.width / constants3[3];
            CharCreateScreen.nameField.y = GameState.dialogY + constants3[10];
            CharCreateScreen.nameField.label = GameData.charNameLabel;
            CharCreateScreen.nameField.paint(scaledGraphics);
            super.render(scaledGraphics);
            // Resets the draw colour to 0 once the frame is done.
            scaledGraphics.setDrawColor(constants3[0]);
        }
        catch (Exception ex)
        {
            // Any exception drops the rest of the frame and is logged together with the stage
            // value.
            System.out.println(String.valueOf(new StringBuilder().append("CreateCharScr.paint(): ").append(stage)));
            ex.printStackTrace();
        }
    }

    @Override
    public void onKey(final int keyCode)
    {
        // Every key goes to the name field, whatever row is selected.
        CharCreateScreen.nameField.keyPressed(keyCode);
    }

    /**
     * Blocks the calling thread: each pass sleeps 3120 ms, talks to the server once, and the
     * method returns only after running is false.
     */
    public static void connectToServer2()
    {
        while (isNonZero(CharCreateScreen.running ? 1 : 0))
        {
            try
            {
                // The connecting indicator appears on every pass until a handshake has been sent.
                if (isZero(CharCreateScreen.sentHandshake ? 1 : 0))
                {
                    ClientUi.showConnecting();
                }
                Thread.sleep(3120L);
                final String host = "203.0.113.10";
                final int port = constants3[40];
                // try-with-resources closes the socket at the end of each pass, so each retry
                // opens a fresh connection.
                try (final Socket socket = SocketFactory.open(host, port))
                {
                    final OutputStream outputStream = socket.getOutputStream();
                    // Auto-flush is on because entry 7 is 1, so println sends the handshake at
                    // once.
                    final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), constants3[7] != 0);
                    final InputStream inputStream = socket.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    if (isZero(CharCreateScreen.serverReady ? 1 : 0))
                    {
                        printWriter.println(Protocol.handshake);
                        CharCreateScreen.sentHandshake = (constants3[7] != 0);
                    }
                    // A null first line, as on a closed connection, throws here and is reported by
                    // the catch below as a connection failure.
                    CharCreateScreen.serverReady = bufferedReader.readLine().trim().equals("1");
                    if (isZero(CharCreateScreen.serverReady ? 1 : 0))
                    {
                        // When the server is not ready, its second line is shown to the user as it
                        // is.
                        ClientUi.showMessage(bufferedReader.readLine());
                    }
                    else
                    {
                        // When the server is ready, the reply is a line, a count N, N lines,
                        // another line, the server list line and a comma-separated names line. For
                        // N = 2, the buffer holds those two lines, each followed by a newline.
                        final String line = bufferedReader.readLine();
                        // A count that is not numeric throws NumberFormatException, which is
                        // handled as a connection failure.
                        final int lineCount = Integer.parseInt(bufferedReader.readLine());
                        final StringBuffer buffer = new StringBuffer();
                        int read = constants3[0];
                        while (isLess(read, lineCount))
                        {
                            buffer.append(bufferedReader.readLine()).append("\n");
                            ++read;
                        }
                        final String line2 = bufferedReader.readLine();
                        // The three texts are queued in reply order: the first line, the joined
                        // block, then line2.
                        MessageQueue.messages.addElement(line);
                        MessageQueue.messages.addElement(buffer.toString());
                        MessageQueue.messages.addElement(line2);
                        final String line3 = bufferedReader.readLine();
                        final String[] names = NetHelper.split(bufferedReader.readLine(), ",");
                        for (int index = constants3[0]; isLess(index, names.length); ++index)
                        {
                            CharCreateScreen.messages.addElement(names[index].trim());
                        }
                        // The dialog is dropped before parsing, so it stays closed even if the list
                        // below fails.
                        ClientUi.activeDialog = null;
                        try
                        {
                            // entries look like "name:host:port:type"
                            final String[] entries = NetHelper.split(line3, ",");
                            // All five arrays are replaced together and sized to the entry count,
                            // so index i in each of them describes the same server.
                            MainMidlet.itemNames = new String[entries.length];
                            MainMidlet.itemHosts = new String[entries.length];
                            MainMidlet.itemPorts = new short[entries.length];
                            MainMidlet.itemTypes = new byte[entries.length];
                            MainMidlet.itemIds = new int[entries.length];
                            for (int index = constants3[0]; isLess(index, entries.length); ++index)
                            {
                                // For example, "a:b:5:2" gives name a, host b, port 5 and type
                                // 2. Fewer than four fields, or a port or type that is not numeric
                                // or falls outside short or byte range, throws to the list alert.
                                // The arrays are already replaced by then, so slots after the bad
                                // entry keep their defaults, and running stays true, so the loop
                                // reconnects.
                                final String[] fields = NetHelper.split(entries[index].trim(), ":");
                                MainMidlet.itemNames[index] = fields[constants3[0]];
                                MainMidlet.itemHosts[index] = fields[constants3[7]];
                                MainMidlet.itemPorts[index] = Short.parseShort(fields[constants3[3]]);
                                MainMidlet.itemTypes[index] = Byte.parseByte(fields[constants3[20]]);
                                // The id is simply the entry's position in the list.
                                MainMidlet.itemIds[index] = index;
                            }
                            // These steps run only when every entry has parsed. The last of them
                            // clears running, which ends the outer loop.
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            CharCreateScreen.running = (constants3[0] != 0);
                        }
                        catch (Exception ex)
                        {
                            // Shows the server-list load error. running stays true, so another
                            // pass follows.
                            ClientUi.showMessage("Lỗi load danh sách server");
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // Failures in the socket, the streams or the reply header land here with a
                    // connection error message, and the loop then retries.
                    ClientUi.showMessage("Không thể kết nối tới server");
                }
            }
            catch (Exception ex)
            {
                // try again on the next pass
                continue;
            }
        }
    }

    /**
     * Entries 13, 14, 15 and 18 (8000, 8001, 8002, 8003) are the widget command ids and must match
     * the case labels in onAction. Entries 41 to 47 fill the sprite tables, so changing them
     * changes the preview and the head id sent on create.
     */
    private static void initConstants3()
    {
        (CharCreateScreen.constants3 = new int[48])[0] = (((0xA6 ^ 0xB3) & ~(0x2E ^ 0x29)) & (94 + 183 - 160 + 95 ^ 42 + 88 - 83 + 121 ^ -" ".length()));
        CharCreateScreen.constants3[1] = 128;
        CharCreateScreen.constants3[2] = 120;
        // Entries 3, 7 and 20 are 2, 1 and 3, the small steps and indexes used throughout.
        CharCreateScreen.constants3[3] = (0x27 ^ 0x25);
        CharCreateScreen.constants3[4] = 170;
        CharCreateScreen.constants3[5] = 190;
        CharCreateScreen.constants3[6] = 220;
        CharCreateScreen.constants3[7] = " ".length();
        CharCreateScreen.constants3[8] = 100;
        CharCreateScreen.constants3[9] = 45;
        CharCreateScreen.constants3[10] = 62;
        CharCreateScreen.constants3[11] = 60;
        CharCreateScreen.constants3[12] = 26;
        CharCreateScreen.constants3[13] = 8000;
        CharCreateScreen.constants3[14] = 8001;
        CharCreateScreen.constants3[15] = 8002;
        CharCreateScreen.constants3[16] = 70;
        CharCreateScreen.constants3[17] = 30;
        CharCreateScreen.constants3[18] = 8003;
        CharCreateScreen.constants3[19] = 4;
        CharCreateScreen.constants3[20] = "   ".length();
        CharCreateScreen.constants3[21] = 320;
        CharCreateScreen.constants3[22] = 160;
        CharCreateScreen.constants3[23] = 35;
        CharCreateScreen.constants3[24] = 88;
        CharCreateScreen.constants3[25] = 8;
        CharCreateScreen.constants3[26] = 6;
        CharCreateScreen.constants3[27] = 5;
        CharCreateScreen.constants3[28] = 65;
        CharCreateScreen.constants3[29] = 40;
        CharCreateScreen.constants3[30] = 20;
        CharCreateScreen.constants3[31] = 50;
        CharCreateScreen.constants3[32] = -5;
        CharCreateScreen.constants3[33] = 989;
        CharCreateScreen.constants3[34] = 10;
        CharCreateScreen.constants3[35] = 7;
        CharCreateScreen.constants3[36] = 76;
        CharCreateScreen.constants3[37] = 15;
        CharCreateScreen.constants3[38] = 85;
        CharCreateScreen.constants3[39] = 66;
        // Entry 40 is the port that connectToServer2 dials.
        CharCreateScreen.constants3[40] = 8080;
        // Entries 3, 7, 12 and 34 also serve as sprite ids in headTable and legTable, so changing
        // them for layout also changes the preview and the head id sent on create.
        CharCreateScreen.constants3[41] = 11;
        CharCreateScreen.constants3[42] = 27;
        CharCreateScreen.constants3[43] = 28;
        CharCreateScreen.constants3[44] = 23;
        CharCreateScreen.constants3[45] = 24;
        CharCreateScreen.constants3[46] = 25;
        CharCreateScreen.constants3[47] = 9;
    }

    /**
     * Strict comparison used as the loop bound in render and connectToServer2, so a zero length
     * runs no iterations.
     */
    private static boolean isLess(final int a, final int b)
    {
        return a < b;
    }

    private static boolean isNegative(final int value)
    {
        return value < 0;
    }

    /**
     * Used for the upper wraps: an index greater than length - 1 has run past the last entry.
     */
    private static boolean isGreater(final int a, final int b)
    {
        return a > b;
    }

    private static boolean isNotNull(final Object object)
    {
        return object != null;
    }

    private static boolean isEqual(final int a, final int b)
    {
        return a == b;
    }

    private static boolean isNull(final Object object)
    {
        return object == null;
    }
}
