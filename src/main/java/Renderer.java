/*
 * Draws the client's framed panels, sprite-sheet buttons, bottom divider and soft-key labels
 * through ScaledGraphics, and runs the blocking loop that fetches startup data from a fixed
 * server. Colors, borderSize and the game-name list are static fields filled by initConstants when
 * the class loads. Every draw method reads those fields or ClientUi's touchScreen flag, tiles and
 * screen size. connectToServer repeats attempts while loaded is true: it sends a handshake and
 * reads a line-based reply. It then fills MessageQueue, itemList and MainMidlet's server arrays,
 * and clears loaded so the loop stops.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Renderer {

    /**
     * Fill color for drawPanel and fillRect; drawAltFill uses highlightColor instead.
     */
    public static int bgColor;
    public static int textColor;
    public static int dimColor;
    public static int highlightColor;
    /**
     * Height of the bottom bar that drawDivider paints; initConstants sets it to 24.
     */
    public static int borderSize;
    public static int colorMask;
    /**
     * Holds the trimmed game names from the server's comma-separated game line, appended in the
     * order received by connectToServer.
     */
    public static Vector itemList;
    /**
     * connectToServer loops only while this is true and sets it false after a complete successful
     * load; if it is false on entry, that method returns at once.
     */
    public static boolean loaded;
    /**
     * Set once a handshake has been sent; while it is false, each attempt first shows the
     * connecting screen.
     */
    public static boolean needsUpdate;
    /**
     * True when the first line of the last reply was "1"; while it is false, each new connection
     * sends the handshake again.
     */
    public static boolean responseOk;

    static {
        // Runs once when the class is first used, so colors, borderSize and an empty itemList
        // exist before any draw or connect call.
        initConstants();
    }

    /**
     * drawTextBlock is the only instance method, and it is the only reason to create an instance.
     */
    public Renderer() {
    }

    /**
     * Three nested one-pixel outlines, each one pixel further out: black outermost, light grey,
     * then dark at the edge. On a touch screen the same corner tile is drawn at all four corners
     * with a different mirror or rotation, and tiles[1] is centred on the top edge.
     */
    public static void drawFrame(int posX, int posY, int totalWidth, int totalHeight, ScaledGraphics gfx) {
        gfx.setDrawColor(0x000000);
        gfx.drawScaledRect(posX - 2, posY - 2, totalWidth + 3, totalHeight + 3);

        gfx.setDrawColor(0xd4d4d4);
        gfx.drawScaledRect(posX - 1, posY - 1, totalWidth + 1, totalHeight + 1);

        gfx.setDrawColor(0x574949);
        gfx.drawScaledRect(posX, posY, totalWidth - 1, totalHeight - 1);

        // The corner tiles sit outside the outer outline: the top ones at posY-3, the left ones at
        // posX-4, and the right ones anchored at posX+totalWidth+4. For example, posX 10 with
        // totalWidth 100 puts the right tiles' right edge at 114.
        if (ClientUi.touchScreen) {
            // 20 equals Graphics.TOP | Graphics.LEFT, so this unmirrored tile is placed by its
            // top-left corner.
            gfx.drawScaledImage(ClientUi.tiles[0],
                    posX - 4,
                    posY - 3,
                    20);

            gfx.drawScaledRegion(ClientUi.tiles[0],
                    0, 0, ClientUi.tileWidth, ClientUi.tileHeight,
                    Sprite.TRANS_MIRROR,
                    posX + totalWidth + 4,
                    posY - 3,
                    Anchors.topRight);

            gfx.drawScaledRegion(ClientUi.tiles[0],
                    0, 0, ClientUi.tileWidth, ClientUi.tileHeight,
                    Sprite.TRANS_MIRROR_ROT180,
                    posX - 4,
                    posY + totalHeight + 3,
                    Anchors.bottomLeft);
            gfx.drawScaledRegion(ClientUi.tiles[0],
                    0, 0, ClientUi.tileWidth, ClientUi.tileHeight,
                    Sprite.TRANS_ROT180,
                    posX + totalWidth + 4,
                    posY + totalHeight + 3,
                    Anchors.bottomRight);

            gfx.drawScaledImage(ClientUi.tiles[1],
                    posX + totalWidth / 2,
                    posY - 4,
                    Anchors.topCenter);
        }
    }

    /**
     * Assigns every static default in one place: labelWidth starts at 0 and itemList is a fresh
     * empty Vector.
     */
    private static void initConstants() {
        bgColor = 0x642200;
        highlightColor = 0x923200;
        textColor = 0x3c1400;
        dimColor = 0xe84f00;
        colorMask = 0xffffff;
        borderSize = 24;
        labelWidth = 0;
        itemList = new Vector();
    }

    /**
     * Builds a row from 29x27 cells stacked in column 0 of GameState.spriteSheet. An unselected
     * button uses the cells at y 0 (left cap), 27 (middle) and 54 (right cap); a selected one uses
     * 81, 108 and 135. The left cap goes at x, the right cap at x+width-29, one middle cell at
     * x+width-58, and then (width-58)/29 more middle cells from x+29. For width 116 the loop draws
     * cells at x+29 and x+58, and the right cap lands at x+87, so the row is covered end to end.
     */
    public static void drawWideButton(ScaledGraphics gfx, boolean selected,
                                      int x, int y, int width, int height,
                                      int textX, int textY, String label) {
        gfx.setDrawColor(0);

        if (selected) {
            gfx.drawScaledRegion(GameState.spriteSheet,
                    0, 81,
                    29, 27,
                    0, x, y, 0);

            gfx.drawScaledRegion(GameState.spriteSheet,
                    0, 135,
                    29, 27,
                    0, x + width - 29, y, 0);

            gfx.drawScaledRegion(GameState.spriteSheet,
                    0, 108,
                    29, 27,
                    0, x + width - 58, y, 0);

            for (int col = 0; col < (width - 58) / 29; col++) {
                gfx.drawScaledRegion(GameState.spriteSheet,
                        0, 108,
                        29, 27,
                        0, x + 29 + col * 29, y, 0);
            }
        } else {
            gfx.drawScaledRegion(GameState.spriteSheet,
                    0, 0,
                    29, 27,
                    0, x, y, 0);

            gfx.drawScaledRegion(GameState.spriteSheet,
                    0, 54,
                    29, 27,
                    0, x + width - 29, y, 0);

            gfx.drawScaledRegion(GameState.spriteSheet,
                    0, 27,
                    29, 27,
                    0, x + width - 58, y, 0);

            for (int col = 0; col < (width - 58) / 29; col++) {
                gfx.drawScaledRegion(GameState.spriteSheet,
                        0, 27,
                        29, 27,
                        0, x + 29 + col * 29, y, 0);
            }
        }
        // The clip is set only after the cells are drawn, so it limits just the label, to an area
        // inset from x+3, y+1 that is width-4 by height-4. This method does not restore the clip
        // afterwards. height is used only here, because the cells are always 27 tall.
        gfx.setScaledClip(x + 3, y + 1, width - 4, height - 4);

        FontSet.regular.drawString(gfx, label, textX, textY, 0);

    }

    /**
     * Lines are centred on posX+totalWidth/2, starting at y posY+20-lineHeight and stepping one
     * lineHeight per line, with no wrapping or height check. With lineHeight 12 and posY 100,
     * lines fall at 108, 120 and so on. An icon grows the panel upward by the icon's height and
     * shifts the text up by the same amount. The icon's anchor 33 (HCENTER | BOTTOM) puts its
     * bottom centre at posY+totalHeight/2-4. With an icon 30 tall, the example lines move to 78
     * and 90, and the panel starts at 70.
     */
    public final void drawTextBlock(ScaledGraphics gfx, int posX, int posY, int totalWidth, int totalHeight, String[] lines, Image icon) {
        if (icon == null) {
            drawPanel(posX, posY, totalWidth, totalHeight, gfx);
            int lineY = posY + 20 - FontSet.regular.lineHeight();
            for (int line = 0; line < lines.length; line++) {
                FontSet.regular.drawString(gfx, lines[line], posX + totalWidth / 2, lineY, 2);
                lineY = lineY + FontSet.regular.lineHeight();
            }
        } else {
            drawPanel(posX, posY - icon.getHeight(), totalWidth, totalHeight + icon.getHeight(), gfx);
            gfx.drawScaledImage(icon, posX + totalWidth / 2, posY + totalHeight / 2 - 4, 33);
            int lineY = posY + 20 - FontSet.regular.lineHeight();
            for (int line = 0; line < lines.length; line++) {
                FontSet.regular.drawString(gfx, lines[line], posX + totalWidth / 2, lineY - icon.getHeight(), 2);
                lineY = lineY + FontSet.regular.lineHeight();
            }
        }
    }

    /**
     * Fills the area with bgColor first, then draws the same outlines and touch-screen corner
     * tiles as drawFrame, so the border stays on top of the fill. drawFrame leaves the interior
     * untouched.
     */
    public static void drawPanel(int posX, int posY, int totalWidth, int totalHeight, ScaledGraphics gfx) {
        gfx.setDrawColor(bgColor);
        gfx.fillScaledRect(posX, posY, totalWidth, totalHeight);
        gfx.setDrawColor(0x000000);
        gfx.drawScaledRect(posX - 2, posY - 2, totalWidth + 3, totalHeight + 3);
        gfx.setDrawColor(0xd4d4d4);
        gfx.drawScaledRect(posX - 1, posY - 1, totalWidth + 1, totalHeight + 1);
        gfx.setDrawColor(0x574949);
        gfx.drawScaledRect(posX, posY, totalWidth - 1, totalHeight - 1);
        if (ClientUi.touchScreen) {
            gfx.drawScaledImage(ClientUi.tiles[0],
                    posX - 4,
                    posY - 3,
                    20);

            gfx.drawScaledRegion(ClientUi.tiles[0],
                    0, 0, ClientUi.tileWidth, ClientUi.tileHeight,
                    Sprite.TRANS_MIRROR,
                    posX + totalWidth + 4,
                    posY - 3,
                    Anchors.topRight);

            gfx.drawScaledRegion(ClientUi.tiles[0],
                    0, 0, ClientUi.tileWidth, ClientUi.tileHeight,
                    Sprite.TRANS_MIRROR_ROT180,
                    posX - 4,
                    posY + totalHeight + 3,
                    Anchors.bottomLeft);
            gfx.drawScaledRegion(ClientUi.tiles[0],
                    0, 0, ClientUi.tileWidth, ClientUi.tileHeight,
                    Sprite.TRANS_ROT180,
                    posX + totalWidth + 4,
                    posY + totalHeight + 3,
                    Anchors.bottomRight);

            gfx.drawScaledImage(ClientUi.tiles[1],
                    posX + totalWidth / 2,
                    posY - 4,
                    Anchors.topCenter);
        }
    }


    /**
     * Only without a touch screen. With borderSize 24 the black bar starts at screenHeight-24 and
     * is 25 rows tall, and the grey line sits at screenHeight-23.
     */
    public static void drawDivider(ScaledGraphics g) {
        if (!ClientUi.touchScreen) {
            g.setDrawColor(0);
            g.fillScaledRect(0, ClientUi.screenHeight - borderSize, ClientUi.screenWidth, borderSize + 1);
            g.setDrawColor(0x888888);
            g.fillScaledRect(0, ClientUi.screenHeight - (borderSize - 1), ClientUi.screenWidth, 1);
        }
    }


    /**
     * Leaves the draw color set to bgColor for whatever is drawn next.
     */
    public static void fillRect(int x, int y, int width, int height, ScaledGraphics g) {
        g.setDrawColor(bgColor);
        g.fillScaledRect(x, y, width, height);
    }


    /**
     * Uses the same cell layout as drawWideButton but takes no height and sets no clip, so the
     * label is not confined to the button.
     */
    public static void drawButton(ScaledGraphics g, boolean selected, int x, int y, int width, int textX, int textY, String label) {
        g.setDrawColor(0);
        if (selected) {
            g.drawScaledRegion(GameState.spriteSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawScaledRegion(GameState.spriteSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            g.drawScaledRegion(GameState.spriteSheet, 0, 108, 29, 27, 0, x + width - 58, y, 0);
            for (int col = 0; col < (width - 58) / 29; col++) {
                g.drawScaledRegion(GameState.spriteSheet, 0, 108, 29, 27, 0, x + 29 + col * 29, y, 0);
            }
        } else {
            g.drawScaledRegion(GameState.spriteSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawScaledRegion(GameState.spriteSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            g.drawScaledRegion(GameState.spriteSheet, 0, 27, 29, 27, 0, x + width - 58, y, 0);
            for (int col = 0; col < (width - 58) / 29; col++) {
                g.drawScaledRegion(GameState.spriteSheet, 0, 27, 29, 27, 0, x + 29 + col * 29, y, 0);
            }
        }
        FontSet.regular.drawString(g, label, textX, textY, 0);
    }


    /**
     * Same as fillRect but with highlightColor, which also stays set afterwards.
     */
    public static void drawAltFill(int x, int y, int width, int height, ScaledGraphics g) {
        g.setDrawColor(highlightColor);
        g.fillScaledRect(x, y, width, height);
    }

    /**
     * A touch screen uses the bold font with dy 3; otherwise the regular font with dy 1.
     */
    public static void drawSoftKeys(ScaledGraphics g, Widget leftCommand, Widget centerCommand, Widget rightCommand) {
        FontSet font;
        if (ClientUi.touchScreen) {
            font = FontSet.bold;
        } else {
            font = FontSet.regular;
        }
        // Every text slot uses the label y screenHeight-softKeyHeight+4+dy. For example,
        // screenHeight 320 and softKeyHeight 30 give 295 on a touch screen and 293 otherwise.
        int dy = ClientUi.touchScreen ? 3 : 1;
        if (!ClientUi.touchScreen) {
            if (leftCommand != null) {
                font.drawString(g, leftCommand.label, 5, ClientUi.screenHeight - GameScreen.softKeyHeight + 4 + dy, 0);
            }
            if (centerCommand != null) {
                font.drawString(g, centerCommand.label, ClientUi.screenWidth / 2, ClientUi.screenHeight - GameScreen.softKeyHeight + 4 + dy, 2);
            }
            // Without a touch screen an image, when present, is drawn instead of the label.
            if (rightCommand != null) {
                if (rightCommand.image != null) {
                    // Anchor 10 is Graphics.RIGHT | Graphics.VCENTER, placing the image's right
                    // middle at screenWidth-5, screenHeight-11, independent of softKeyHeight.
                    g.drawScaledImage(rightCommand.image, ClientUi.screenWidth - 5, ClientUi.screenHeight - 11, 10);
                } else {
                    font.drawString(g, rightCommand.label, ClientUi.screenWidth - 5, ClientUi.screenHeight - GameScreen.softKeyHeight + 4 + dy, 1);
                }
            }
        } else {
            // On a touch screen a key is drawn only when its label measures above zero. A widget
            // with positive posX and posY paints itself; otherwise it gets an arrow and label in its
            // fixed slot. hoveredSlot 0, 1 or 2 picks which slot shows the selected arrow.
            if (leftCommand != null) {
                // labelWidth is a shared static value that each slot overwrites; only the test
                // right after each measurement reads it.
                labelWidth = font.stringWidth(leftCommand.label);
                if (labelWidth > 0) {
                    if (leftCommand.posX > 0 && leftCommand.posY > 0) {
                        leftCommand.paint(g);
                    } else {
                        // the selected arrow marks the hovered slot
                        if (GameScreen.hoveredSlot == 0) {
                            // The left arrow sits at x 1 with its label centred at 35. The centre
                            // and right slots keep about the same gap: arrows at screenWidth/2-35
                            // and screenWidth-71, labels at screenWidth/2 and screenWidth-35.
                            g.drawScaledImage(GameState.arrowSelected, 1, ClientUi.screenHeight - GameScreen.softKeyHeight + 1, 0);
                        } else {
                            g.drawScaledImage(GameState.arrowNormal, 1, ClientUi.screenHeight - GameScreen.softKeyHeight + 1, 0);
                        }
                        font.drawString(g, leftCommand.label, 35, ClientUi.screenHeight - GameScreen.softKeyHeight + 4 + dy, 2);
                    }
                }
            }
            if (centerCommand != null) {
                labelWidth = font.stringWidth(centerCommand.label);
                if (labelWidth > 0) {
                    if (centerCommand.posX > 0 && centerCommand.posY > 0) {
                        centerCommand.paint(g);
                    } else {
                        // the selected arrow marks the hovered slot
                        if (GameScreen.hoveredSlot == 1) {
                            g.drawScaledImage(GameState.arrowSelected, ClientUi.screenWidth / 2 - 35, ClientUi.screenHeight - GameScreen.softKeyHeight + 1, 0);
                        } else {
                            g.drawScaledImage(GameState.arrowNormal, ClientUi.screenWidth / 2 - 35, ClientUi.screenHeight - GameScreen.softKeyHeight + 1, 0);
                        }
                        font.drawString(g, centerCommand.label, ClientUi.screenWidth / 2, ClientUi.screenHeight - GameScreen.softKeyHeight + 4 + dy, 2);
                    }
                }
            }
            if (rightCommand != null) {
                labelWidth = font.stringWidth(rightCommand.label);
                if (labelWidth > 0) {
                    if (rightCommand.posX > 0 && rightCommand.posY > 0) {
                        rightCommand.paint(g);
                    } else {
                        // the selected arrow marks the hovered slot
                        if (GameScreen.hoveredSlot == 2) {
                            g.drawScaledImage(GameState.arrowSelected, ClientUi.screenWidth - 71, ClientUi.screenHeight - GameScreen.softKeyHeight + 1, 0);
                        } else {
                            g.drawScaledImage(GameState.arrowNormal, ClientUi.screenWidth - 71, ClientUi.screenHeight - GameScreen.softKeyHeight + 1, 0);
                        }
                        font.drawString(g, rightCommand.label, ClientUi.screenWidth - 35, ClientUi.screenHeight - GameScreen.softKeyHeight + 4 + dy, 2);
                    }
                }
            }
        }
    }


    public static void connectToServer() {
        // Each pass is one full connect attempt; only a pass that loads the server list clears
        // loaded, so any failure leads to another pass.
        while (loaded) {
            try {
                // ClientUi.showConnecting runs only until the first hello has been sent, because
                // needsUpdate is set then and never cleared here.
                if (!needsUpdate) {
                    ClientUi.showConnecting();
                }
                // Every attempt, including the first, waits 3120 ms before connecting, so retries
                // come roughly every three seconds plus connect time. An interrupted sleep lands
                // in the empty outer catch, and the loop goes on while loaded is set.
                Thread.sleep(3120L);
                String serverIP = "203.0.113.10";
                int serverPort = 8080;

                // try-with-resources closes the socket when each attempt ends, so every pass opens
                // a new connection. Both streams use UTF-8, and the writer flushes on println, so
                // the handshake is sent at once.
                try (Socket socket = SocketFactory.open(serverIP, serverPort)) {
                    OutputStream os = socket.getOutputStream();
                    PrintWriter ps = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
                    InputStream is = socket.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    if (!responseOk) {
                        ps.println(Protocol.handshake);
                        needsUpdate = true;
                    }

                    // Đọc phản hồi từ server
                    String response = br.readLine().trim();
                    // Only an exact "1" after trimming counts as success. Otherwise the next line
                    // is shown as the message and loaded stays true. If the server closes before
                    // replying, readLine returns null and trim throws, which the handler below
                    // reports as a connection failure.
                    responseOk = response.equals("1");
                    if (!responseOk) {
                        String errorMessage = br.readLine();
                        ClientUi.showMessage(errorMessage);
                    } else {
                        // Đọc thông báo
                        String notification = br.readLine();
                        // After "1", the reply runs: notification line, count N, N message lines,
                        // one extra line, the server-list line, then the game-list line. A
                        // non-numeric count throws NumberFormatException into the outer handler.
                        int messageCount = Integer.parseInt(br.readLine());
                        StringBuffer welMessageBuilder = new StringBuffer();
                        for (int i2 = 0; i2 < messageCount; i2++) {
                            welMessageBuilder.append(br.readLine()).append("\n");
                        }
                        String randomLine = br.readLine();

                        // Appended in this order, so MessageQueue.messages holds the notification,
                        // the joined messages (each ending in a newline), then the extra line.
                        MessageQueue.messages.addElement(notification);
                        MessageQueue.messages.addElement(welMessageBuilder.toString());
                        MessageQueue.messages.addElement(randomLine);

                        // Đọc danh sách game và server
                        String serverList = br.readLine();

                        String gameListLine = br.readLine();
                        // Names are split on commas and trimmed before being added to itemList.
                        String[] gameNames = NetHelper.split(gameListLine, ",");
                        // Đọc và lưu tên game vào itemList
                        for (int i2 = 0; i2 < gameNames.length; i2++) {
                            itemList.addElement(gameNames[i2].trim());
                        }
                        // Xử lý danh sách server
                        ClientUi.activeDialog = null;

                        try {
                            // Each entry is name:host:port:type. The port must fit a short and the
                            // type a byte. A missing field or a bad number throws and is caught below.
                            // The arrays are replaced before parsing starts, so a failure leaves
                            // them partly filled.
                            String[] servers = NetHelper.split(serverList, ",");
                            MainMidlet.itemNames = new String[servers.length];
                            MainMidlet.itemHosts = new String[servers.length];
                            MainMidlet.itemPorts = new short[servers.length];
                            MainMidlet.itemTypes = new byte[servers.length];
                            MainMidlet.itemIds = new int[servers.length];
                            for (int i4 = 0; i4 < servers.length; i4++) {
                                String[] serverDetails = NetHelper.split(servers[i4].trim(), ":");
                                MainMidlet.itemNames[i4] = serverDetails[0];
                                MainMidlet.itemHosts[i4] = serverDetails[1];
                                MainMidlet.itemPorts[i4] = Short.parseShort(serverDetails[2]);
                                MainMidlet.itemTypes[i4] = Byte.parseByte(serverDetails[3]);
                                // Each server's id is its index in the reply, so ids run 0 to
                                // servers.length-1.
                                MainMidlet.itemIds[i4] = i4;
                            }
                            // The list is saved, Loader.load runs, the UI refreshes and the server
                            // screen activates only after every entry has parsed. loaded is
                            // cleared last, so a throw from any of these calls skips it and the
                            // loop tries again.
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            loaded = false;
                        } catch (Exception e) {
                            ClientUi.showMessage("Lỗi load danh sách server");
                        }
                    }
                } catch (Exception e) {
                    // Socket, stream and parse failures of the reply header land here; the stack
                    // trace is printed, a message is shown, and loaded stays true for another
                    // attempt.
                    e.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }
            } catch (Exception statusUp) {
            }
        }
    }


    /**
     * Has no initializer, so declaring it below the static block does not reset the 0 that
     * initConstants assigns; only drawSoftKeys writes it.
     */
    private static int labelWidth;
}
