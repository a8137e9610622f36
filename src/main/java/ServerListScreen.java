/**
 * The server list: the names MainMidlet holds once the list server has sent them. Up and down
 * move the selection; the centre key chooses.
 */
public final class ServerListScreen extends GameScreen implements ActionListener {
    private static ServerListScreen instance;
    public boolean hasItems;
    public int selected;

    public static ServerListScreen getInstance() {
        if (instance == null) {
            instance = new ServerListScreen();
        }
        return instance;
    }

    private ServerListScreen() {
        centerCommand = new Widget("Ch\u1ecdn", this, 1, null);
    }

    @Override
    public void update() {
        if (hasItems) {
            if (ClientUi.keyPressed[2]) {
                ClientUi.keyPressed[2] = false;
                // Adding length minus one before the modulo keeps the result non-negative, so up
                // from the first entry wraps to the last: with 4 names, 0 becomes 3.
                selected = (selected + MainMidlet.itemNames.length - 1) % MainMidlet.itemNames.length;
            }
            if (ClientUi.keyPressed[8]) {
                ClientUi.keyPressed[8] = false;
                selected = (selected + 1) % MainMidlet.itemNames.length;
            }
        }
    }

    @Override
    public void onAction(int actionId, Object data) {
        if (hasItems) {
            // The choice is saved before the connect starts, so it is kept even if the connect
            // fails.
            SavedServer.save(selected);
            Session.instance.connect(MainMidlet.itemHosts[selected], MainMidlet.itemPorts[selected]);
        }
    }

    @Override
    public void render(ScaledGraphics g) {
        // Undoes any translation left on g, so the header and rows are placed in screen
        // coordinates.
        g.translateScaled(-g.getOriginX(), -g.getOriginY());
        g.setScaledClip(0, 0, ClientUi.screenWidth, ClientUi.screenHeight);
        FontSet.HEADER.drawString(g, "Ch\u1ecdn m\u00e1y ch\u1ee7", ClientUi.screenWidth / 2, 10, 2);
        if (hasItems) {
            for (int i = 0; i < MainMidlet.itemNames.length; i++) {
                // Rows start 40 pixels down and are one line high plus 6 pixels of gap.
                int y = 40 + i * (FontSet.regular.lineHeight() + 6);
                if (i == selected) {
                    // The highlight reaches 2 pixels above and below the text and is inset 10
                    // pixels on each side.
                    Renderer.drawAltFill(10, y - 2, ClientUi.screenWidth - 20, FontSet.regular.lineHeight() + 4, g);
                }
                FontSet.regular.drawString(g, MainMidlet.itemNames[i], ClientUi.screenWidth / 2, y, 2);
            }
        }
        // The command widgets are drawn last, over the list.
        super.render(g);
    }
}
