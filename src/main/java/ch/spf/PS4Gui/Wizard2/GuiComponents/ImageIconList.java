/*
 * Abstract JList that acts as its own cell renderer, drawing each item as a white tile with an
 * icon above a bold, abbreviated title and an HTML tooltip. Subclasses supply icon, text and
 * tooltip per index; the renderer asks for them by index and ignores the value passed in. Items
 * flow left to right and wrap into further rows. The file helpers resolve a preview image,
 * substituting notfound.jpg when it is missing, and create a scaled JPEG copy once, reusing it
 * afterwards.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang.WordUtils;

/****************************************************************************************************************************************************************************************************************************
 * Listet Categories mit Icon.
 * 
 */
public abstract class ImageIconList extends JList implements ListCellRenderer
{
	public ImageIconList(ListModel model)
	{
		super(model);
		setCellRenderer(this);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setSelectedIndex(0);
		// A visible row count of -1 with HORIZONTAL_WRAP lets the list fit as many tiles per row
		// as its width allows.
		setVisibleRowCount(-1);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setAlignmentX(Component.LEFT_ALIGNMENT);
	}

	abstract public ImageIcon getIcon(int index);

	abstract public String getText(int index);

	abstract public String getToolTipText(int index);

	
	
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		CellConstraints cc;

		// list Item Info Panel
		//-------------------------------------------------------------------------------------------------------------------------------------------------
		JPanel panel = new JPanel();
		// The pref column 3 sits between two growing columns, so its content is centred; rows 3
		// and 5 hold the icon and the title, while growing rows 2 and 4 take spare height.
		panel.setLayout(new FormLayout("1dlu,fill:pref:grow," + // Col 1. zentiert icon ueber border
				                               "pref,fill:pref:grow," + // Col 2. zentriert Titel mit extra border
				                               "1dlu", // Col 3. abschluss mit extra border
					"1dlu,fill:pref:grow," + // Row 1. oberer abschluss extra border
							"pref," + // Row 2. icon
							"fill:pref:grow," + // Row 3 Lehrraum ---><---- high graduiert 
							"pref"));

		panel.setBackground(Color.WHITE);
		// The same tooltip is set on the panel and on both labels, so it shows wherever the
		// pointer rests on the tile.
		panel.setToolTipText(formatToolTipText(getText(index),getToolTipText(index)));
		
		// Selection is shown only by the border: 2 pixels red when selected, otherwise 1 pixel
		// light grey.
		if ( isSelected)
		{ 	
			panel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.RED));
		}
		else
		{
			panel.setBorder( BorderFactory.createMatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY));
		}

		// Icon Anzeige
		//-------------------------------------------------------------------------------------------------------------------------------------------------
		cc = new CellConstraints();
		JLabel iconLabel = new JLabel();
		iconLabel.setToolTipText(formatToolTipText(getText(index),getToolTipText(index)));
		iconLabel.setIcon(getIcon(index));
		iconLabel.setBackground(Color.WHITE);
		iconLabel.setForeground(list.getForeground() );
		iconLabel.setEnabled(list.isEnabled());
		iconLabel.setOpaque(true);
		
		panel.add(iconLabel, cc.xy(3, 3, CellConstraints.CENTER, CellConstraints.CENTER));

		// Text (Titel) Anzeige
		//-------------------------------------------------------------------------------------------------------------------------------------------------
		JLabel textLabel = new JLabel();
		textLabel.setText(formatLabelText(getText(index)));
		textLabel.setHorizontalTextPosition(JLabel.CENTER);
		textLabel.setVerticalTextPosition(JLabel.BOTTOM);
		textLabel.setFont( iconLabel.getFont().deriveFont(Font.BOLD).deriveFont(11.0f));
		textLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		textLabel.setAlignmentY(Component.TOP_ALIGNMENT);
		textLabel.setBackground(Color.WHITE);
		
		textLabel.setBorder(BorderFactory.createEmptyBorder(1, 2, 2, 2));
		textLabel.setToolTipText(formatToolTipText(getText(index),getToolTipText(index)));
		panel.add(textLabel, cc.xy(3, 5, CellConstraints.CENTER, CellConstraints.BOTTOM));
		
		return panel;
	}

	/*********************************************************************************************************************************************************************************************************************************
	 * formatText
	 * 
	 * Korrektes abbreviation und formating des Namens einer Category fuer
	 * Anzeige unter
	 * der preview.
	 * 
	 * @param catText
	 * @return
	 */
	private String formatLabelText(String catText)
	{
		// Lower bound for WordUtils.abbreviate, which cuts at the first space at or after it and
		// stops at 45 characters. A 60-character name is cut at a space from position 40, or at 45
		// if there is none, and gets "..." appended; a 30-character name gets bound 29 and, unless
		// it ends with a space, is returned whole.
		int ASid = 40;
		if ( ASid >= catText.length()  )
    	{  ASid = catText.length()-1; }
		
		return "<html><div align=\"center\">" +
				WordUtils.abbreviate(catText, ASid, 45, "...");

	}

	/*********************************************************************************************************************************************************************************************************************************
	 *  
	 * Erwartet als Parameter einen bereits formatierten
	 * String ( also wenig Tags) und formatiert den so, dass
	 * lange Strings korrekt angezeigt werden.
	 * 
	 * @param preparedText
	 * @return
	 */
	public String formatToolTipText(String preparedText)
	{

		// The closing tags are appended before wrapping, so they count toward the 60-character
		// line width; long words are not split because the last argument is false.
		return  "<html><div align=\"left\">"+
				"<b>"+
				WordUtils.wrap(preparedText + "</div></html>", 60, "<br>", false);
	}

	public String formatToolTipText(String catText, String catToolTipText)
	{
		int maxW = 60;
		// Gleicher Text wird nicht zweimal angezeigt
		if ( catToolTipText.equals(catText))
		{ return formatToolTipText(catToolTipText); }
		
		// Category name fett, darunter der ToolTip Text umgebrochen
		return  "<html><div align=\"left\">"+
				"<b>"+
				catText + 
				"</b><br>"+
				WordUtils.wrap(catToolTipText + "</div></html>", maxW, "<br>", false);
		 
	}
	

	
	
	/**
	 * Liefert das Vorschaubild einer Category. Wenn es fehlt, wird notfound.jpg aus dem wizard2 Verzeichnis geliefert.
	 */
	public File getImageFile(File orgPreviewFile)
	{
		// kein Vorschaubild definiert
		if (orgPreviewFile == null)
		{
			return null;
		}

		// A missing preview is replaced by notfound.jpg in a wizard2 folder under the same parent;
		// that file's existence is not checked here.
		if (!orgPreviewFile.exists())
		{
			// Vorschaufile nicht gefunden
			return new File(orgPreviewFile.getParent() + "/wizard2/notfound.jpg");
		}
		return orgPreviewFile;
	}

	public File getScaledImageFile(File orgPreviewFile, int resizedWidth, int maxResizedHeight)
	{

		// Scaled copies live in a Wizard folder beside the preview's folder, reached through "..",
		// and a cached copy is matched by file name alone.
		String TARGET_FOLDER = "/../Wizard/";

		// kein Vorschaubild definiert
		if (orgPreviewFile == null)
		{
			return null;
		}

		if (!orgPreviewFile.exists())
		{
			// Vorschaufile nicht gefunden
			return new File(orgPreviewFile.getParent() + TARGET_FOLDER + "notfound.jpg");
		}

		// Existiert eine skalierte Zieldatei ?
		File resizedPreviewFile = new File(orgPreviewFile.getParent() + TARGET_FOLDER + orgPreviewFile.getName());

		// An existing copy is returned as is, so the size arguments only apply when the copy is
		// first created.
		if (!resizedPreviewFile.exists())
		{

			// Vorschaufile gefunden, diese resizen
			try
			{
				BufferedImage sourceImage = ImageIO.read(orgPreviewFile);

				// Height follows the aspect ratio in integer arithmetic. Example: width 200 and a
				// 400x300 source give height 150; with a maximum of 100 the width shrinks to
				// 200*100/150 = 133.
				int resizedHeight = resizedWidth * sourceImage.getHeight() / sourceImage.getWidth();
				// Checke MaximuHight
				if ( resizedHeight > maxResizedHeight)
				{ 	resizedWidth = resizedWidth * maxResizedHeight/ resizedHeight;}
				
				
				// Height -1 lets the scaled image keep the source's aspect ratio.
				Image mImage = sourceImage.getScaledInstance(resizedWidth, -1, Image.SCALE_SMOOTH); // resize
				BufferedImage mBufferedImage = convert(mImage);
				ImageIO.write(mBufferedImage, "jpg", resizedPreviewFile);
			}
			catch (IOException ioe)
			{
				// A read or write failure yields null rather than the fallback image.
				return null;
			}
		}
		return resizedPreviewFile;
	}

	private static BufferedImage convert(Image image)
	{
		BufferedImage mBufferedImage;
		// TYPE_INT_RGB has no alpha channel, matching the JPEG output; transparent source areas
		// end up black.
		mBufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = mBufferedImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return mBufferedImage;
	}

}
