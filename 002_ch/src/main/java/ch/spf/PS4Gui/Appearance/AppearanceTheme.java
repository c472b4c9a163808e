package ch.spf.PS4Gui.Appearance;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JToolTip;

/**
 * Aparência do PS4Gui no que se diz respeito ao tema.
 */
public interface AppearanceTheme
{
	
	
	/**
	 * AppearanceFactory shares one theme instance, so every getter here sets a value for the whole
	 * GUI.
	 */
	public Color getButtonBarColor(); 

	
	public Color getTabSheetColor();
	
	
	public Color getComboBoxColor(); 
	
	
	/**
	 * Retorna a largura em pixels de alguns botões (ex: ButtonBackward, ButtonCancel) no PS4Gui.
	 * 
	 * @return A largura em pixels.
	 */
	int getButtonSize();
	
	
	/**
	 * Retorna um ToolTip global.
	 */
	JToolTip createToolTip();
	
	
	/**
	 * Retorna um ToolTip global para texto HTML.
	 */
	JToolTip createHTMLToolTip();
	
	/**
	 * Retorna a cor para seleção geral.
	 */
	Color getSelectionColor();
	
	
	/**
	 * Retorna a cor para gráficos
	 */
	Color getChartColor();
	
	
	/**
	 * Retorna a cor para gráficos tipo "comparação de barras"
	 */
	Color getComparisonBarsChartColor();
	
	
	Color getZebraColor();
	
	/**
	 * Retorna a cor da barra de título.
	 */
	Color getTitleBarColor();
	
    /**
     * Each title font pairs with the colour getter named after it. Add new title styles as such a
     * pair.
     */
    Font getStandardFont();

    Font getTitleBlueFont();
    Color getTitleBlueColor();

    Font getTitleGrayFont();
    Color getTitleGrayColor();
    Color getGrayColor();

    Font getTitleBlackFont();
    Color getTitleBlackColor();

    Font getTitleWhiteFont();
    Color getTitleWhiteColor();
    
    Color getBackgroundColorImagePanel();
    
    Color getTreeBackgroundSelectionColor();
    	Color getTreeVisitedNodeColor();
    
}
