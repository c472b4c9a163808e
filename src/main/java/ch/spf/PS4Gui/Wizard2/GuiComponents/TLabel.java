/*
 * A JLabel whose text is looked up through Trans from a key, optionally with a unit in brackets or
 * wrapped into HTML lines. Its tooltip comes from the same key with a tt_ prefix.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.ArrayList;

import javax.swing.JLabel;

import org.apache.commons.lang.WordUtils;

public class TLabel extends JLabel {

    private static int TOOLTIP_LINE_SIZE = 60;
    /**
     * Wrap width in characters for the label text; 0, which most constructors leave, means no
     * wrapping.
     */
    private int mLabelTextLength;

    public TLabel() {
        this.mLabelTextLength = 0;
    }

    public TLabel(String labelKey) {
        super(Trans.v(labelKey));
        setToolTipKey(labelKey);
    }

    public TLabel(String labelKey, int labelTextLength) {
        this.mLabelTextLength = labelTextLength;
        setTextWithLinebreaks(Trans.v(labelKey));
        setToolTipKey(labelKey);
    }

    public TLabel(String labelKey, String unit) {
        super(Trans.v(labelKey) + " [" + unit + "]");
        setToolTipKey(labelKey);
    }

    public TLabel(DisplayProperty labelKey) {
        super(Trans.v(labelKey.getName()) + " [" + labelKey.getTranslatedUnit() + "]");
        setToolTipKey(labelKey.getName());
    }

    /**
     * Unlike the DisplayProperty constructor, this one leaves out the brackets when the display
     * unit is empty.
     */
    public TLabel(TableProperty labelKey) {
        super(Trans.v(labelKey.getName()) +
                (labelKey.getDisplayUnit().length() > 0 ? " [" + labelKey.getDisplayUnit() + "]" : ""));
        setToolTipKey(labelKey.getName());
    }

    /**
     * Wrapping also splits words longer than the limit and joins lines with HTML breaks, which
     * turns the label into an HTML label.
     */
    private void setTextWithLinebreaks(String text) {
        if (mLabelTextLength > 0) {
            this.setText("<html>" + WordUtils.wrap(text, mLabelTextLength, "<br />", true) + "</html>");
        } else {
            this.setText(text);
        }
    }

    public void setTextKey(String labelKey) {
        setTextWithLinebreaks(Trans.v(labelKey));
        setToolTipKey(labelKey);
    }

    public void setToolTipKey(String labelKey) {
        String tooltipKey = "tt_" + labelKey;
        String tooltipText = Trans.v(tooltipKey);
        // A lookup result that still starts with tt_ counts as having no tooltip, so the tooltip
        // is cleared. Text with its own newlines keeps them as breaks; other text is wrapped at 60
        // characters without splitting long words.
        if (tooltipText.startsWith("tt_", 0)) {
            setToolTipText(null);
        } else {
            if (tooltipText.contains("\n")) {
                setToolTipText("<html>" + Trans.v(tooltipKey).replaceAll("\n", "<br>") + "</html>");
            } else {
                setToolTipText("<html>" + WordUtils.wrap(
                        Trans.v(tooltipKey), TOOLTIP_LINE_SIZE, "<br>", false) + "</html>");
            }
        }
    }

    /**
     * Every entry, including the last one, is followed by a break, and the tooltip is left
     * unchanged.
     */
    public void setTextList(ArrayList<String> textList) {
        StringBuffer text = new StringBuffer("<html>");
        for (String key : textList) {
            String trans = Trans.v(key);
            if (mLabelTextLength > 0) {
                trans = WordUtils.wrap(trans, mLabelTextLength, "<br />", true);
            }
            text.append(trans + "<br/>");
        }
        text.append("</html>");
        setText(text.toString());
    }

    public void setTableProperty(TableProperty labelKey) {
        setText(Trans.v(labelKey.getName()) +
                (labelKey.getDisplayUnit().length() > 0 ? " [" + labelKey.getDisplayUnit() + "]" : ""));
        setToolTipKey(labelKey.getName());
    }
}
