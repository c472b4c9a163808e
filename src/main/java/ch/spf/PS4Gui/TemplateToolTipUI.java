/*
 * Paints tool tips as a single label in the theme's standard font over a filled background, sizing
 * the tip to that label. createUI hands the same instance to every tool tip, so the renderer pane
 * and the static label hold whichever component was installed or measured last. paint measures the
 * component before drawing, which rebuilds the shared label from that tip's own text.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

class TemplateToolTipUI extends javax.swing.plaf.basic.BasicToolTipUI
{
	protected javax.swing.CellRendererPane mRendererPane = null;
	/**
	 * Label rebuilt by each getPreferredSize call and drawn by paint.
	 */
	private static javax.swing.JLabel sToolTipText               = null;
	private static TemplateToolTipUI  sSharedInstance          = new TemplateToolTipUI();
	private static final int MARGIN     = 3;

	public TemplateToolTipUI() {}
	
	public static javax.swing.plaf.ComponentUI createUI(javax.swing.JComponent in_component) 
    {
        // Every tool tip shares this one instance; the argument is ignored.
        return sSharedInstance;
    }

	/*
	* (non-Javadoc)
	* @see javax.swing.plaf.basic.BasicToolTipUI#installUI(javax.swing.JComponent)
	*/
	public void installUI(javax.swing.JComponent in_component) 
	{
		super.installUI(in_component);
		// The renderer pane lets the label be painted without being added to the tool tip as a
		// child.
		mRendererPane = new javax.swing.CellRendererPane();
        in_component.add(mRendererPane);    
    }

	public void uninstallUI(javax.swing.JComponent in_component) 
    {
        super.uninstallUI(in_component);
        in_component.remove(mRendererPane);
        mRendererPane = null;
    }

	/*
	 * (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicToolTipUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	public void paint(Graphics in_g, javax.swing.JComponent in_component)
	{
        Graphics2D g2d = (Graphics2D)in_g;
        // Both colors are white, so the gradient gives a solid white fill; its height is the
        // measured height plus twice MARGIN, e.g. 20 + 6 = 26.
        g2d.setPaint(new GradientPaint(0,0,START_COLOR, 0,getPreferredSize(in_component).height+2*MARGIN,END_COLOR));
        g2d.fillRect(0, 0,
        			 getPreferredSize(in_component).width+2*MARGIN,
        			 getPreferredSize(in_component).height+2*MARGIN);
        java.awt.Dimension size = in_component.getSize();
        mRendererPane.paintComponent(g2d, sToolTipText, in_component, 1, 1, size.width - 1, size.height - 1, true);
    }

	public java.awt.Dimension getPreferredSize(javax.swing.JComponent in_component) 
    {
        String tipText = ((javax.swing.JToolTip)in_component).getTipText();
        // A null tip measures 0 by 0 and leaves the shared label untouched.
        if (tipText == null) return new java.awt.Dimension(0,0);
        sToolTipText = new javax.swing.JLabel(tipText);
        sToolTipText.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getStandardFont());
        java.awt.Dimension d1 = sToolTipText.getPreferredSize();
        // One extra pixel each way, e.g. an 80 by 15 label yields 81 by 16.
        d1.height += 1;
        d1.width += 1;

        return d1;
    }

	/*
	 * (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicToolTipUI#getMinimumSize(javax.swing.JComponent)
	 */
	public java.awt.Dimension getMinimumSize(javax.swing.JComponent in_component) 
    {
        // Minimum, maximum and preferred sizes match, so layout cannot stretch or shrink the tip.
        return getPreferredSize(in_component);
    }

	/*
	 * (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicToolTipUI#getMaximumSize(javax.swing.JComponent)
	 */
	public Dimension getMaximumSize(javax.swing.JComponent in_component) 
    {
        return getPreferredSize(in_component);
    }
	
	private static final Color START_COLOR = Color.WHITE;
	private static final Color END_COLOR = Color.white;
}
