/**
 * A one-line text field. In input mode 0 the phone keys 0-9 type letters by multi-tap (a second
 * press of the same key soon after changes the last letter); in any other mode they type their
 * digit. Other printable key codes type themselves. Its command deletes the last character.
 */
public final class InputField implements ActionListener {
    /**
     * The index is the key's digit. Each string ends with the digit itself, so key 2 cycles a, b,
     * c, 2 and then back to a.
     */
    private static final String[] letters = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused;
    public String label;
    public Widget command = new Widget("X\u00f3a", this, 1, null);
    private StringBuffer text = new StringBuffer();
    private int inputMode;
    // The key whose letter the next press of it changes, -1 when none.
    private int tapKey = -1;
    /**
     * Counts update calls since the last multi-tap press, and resets on each press.
     */
    private int idleFrames;

    public void setInputMode(int mode) {
        inputMode = mode;
    }

    public void setText(String value) {
        text = new StringBuffer(value);
        tapKey = -1;
    }

    public String getText() {
        return text.toString();
    }

    public void keyPressed(int keyCode) {
        if (inputMode == 0 && keyCode >= '0' && keyCode <= '9') {
            String keyLetters = letters[keyCode - '0'];
            // If the last character is not in this key's string, indexOf gives -1, and the cycle
            // starts again at its first letter.
            if (keyCode == tapKey) {
                int last = text.length() - 1;
                // Pressing 2 three times in a row leaves "c": a, then b, then c.
                text.setCharAt(last, keyLetters.charAt((keyLetters.indexOf(text.charAt(last)) + 1) % keyLetters.length()));
            } else {
                text.append(keyLetters.charAt(0));
            }
            tapKey = keyCode;
            idleFrames = 0;
        } else if (keyCode >= ' ') {
            // This covers digits outside mode 0 and any other code from space upward. Negative and
            // control codes are ignored.
            text.append((char) keyCode);
            tapKey = -1;
        }
    }

    // Once a frame: a multi-tap letter is kept once its key has rested for a second.
    public void update() {
        // The count rises only while a letter is pending. The 21st idle frame fixes the letter.
        if (tapKey >= 0 && ++idleFrames > 20) {
            tapKey = -1;
        }
    }

    @Override
    public void onAction(int actionId, Object data) {
        // Deleting from an empty field changes nothing, but it still ends a pending multi-tap.
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
        tapKey = -1;
    }

    // The box, then the text clipped to it (its end kept in view), or the label while it is empty;
    // a focused field shows a blinking caret. The clip is left on the box.
    public void paint(ScaledGraphics g) {
        g.setDrawColor(0x000000);
        g.fillScaledRect(x, y, width, height);
        g.setDrawColor(focused ? 0xffffff : 0x808080);
        g.drawScaledRect(x, y, width - 1, height - 1);
        g.setScaledClip(x + 1, y + 1, width - 2, height - 2);
        // While the text is empty the label is drawn, but the caret position is measured from the
        // real text, so the caret sits at the start.
        String shown = text.length() == 0 && label != null ? label : getText();
        int textWidth = FontSet.regular.stringWidth(getText());
        // Text wider than the box is shifted left so its end stays 6 pixels inside the right edge.
        // With x 80, width 110 and text 150 wide, textX = min(84, 34) = 34.
        int textX = Math.min(x + 4, x + width - 6 - textWidth);
        int textY = y + (height - FontSet.regular.lineHeight()) / 2;
        FontSet.regular.drawString(g, shown, textX, textY, 0);
        // The caret is on for 5 ticks, then off for 5.
        if (focused && ClientUi.tick / 5 % 2 == 0) {
            g.setDrawColor(0xffffff);
            g.fillScaledRect(textX + textWidth + 1, textY, 1, FontSet.regular.lineHeight());
        }
    }
}
