/**
 * A framed text box in the middle of the screen. The one in focus is the modal message with its
 * command in the centre slot; the wait box of a connect loop has no command.
 */
public final class MessageBox extends Dialog {
    public static MessageBox focus;
    public Widget command;
    private final String[] lines;

    public MessageBox(String text, Widget command) {
        this.command = command;
        this.centerCommand = command;
        this.content = text;
        // The text is wrapped 20 px short of each screen edge. String.valueOf turns null text into
        // "null" instead of failing.
        this.lines = FontSet.regular.wrapToArray(String.valueOf(text), ClientUi.screenWidth - 40);
    }

    @Override
    public void draw(ScaledGraphics g) {
        // One line is added beyond the text. For example, 3 lines at a 12 px line height give (3 +
        // 1) * 12 + 10 = 58 px.
        int height = (lines.length + 1) * FontSet.regular.lineHeight() + 10;
        int y = (ClientUi.screenHeight - height) / 2;
        // Any translation the caller set is undone, so the panel is placed in screen coordinates.
        g.translateScaled(-g.getOriginX(), -g.getOriginY());
        g.setScaledClip(0, 0, ClientUi.screenWidth, ClientUi.screenHeight);
        Renderer.drawPanel(15, y, ClientUi.screenWidth - 30, height, g);
        for (int i = 0; i < lines.length; i++) {
            FontSet.regular.drawString(g, lines[i], ClientUi.screenWidth / 2, y + 10 + i * FontSet.regular.lineHeight(), 2);
        }
        if (command != null) {
            super.draw(g);
        }
    }
}
