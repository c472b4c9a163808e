package ch.spf.PS4Gui;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.NavigatorGui.NavigatorGui;
import ch.spf.PS4Project.Variant;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Main menu bar of the frame. Its menus and items are created with the fields, exposed through
 * getters, and their enabled, selected and visible state is set from the frame state by
 * enableMenuItems.
 */
public class Mainmenu extends JMenuBar implements Observer
{
    // -----------------------------------------------------------------------
    // Variables
    private RecentFileList mRecentFileList;

    JMenu        mMnuProject         = new JMenu();
    JMenu        mMnuVariant         = new JMenu();
    JMenu        mMnuResult          = new JMenu();
    JMenu        mMnuCatalog         = new JMenu();
    JMenu        mMnuFurtherCatalogs = new JMenu();

    JMenuItem    mMniProjectWizard          = new JMenuItem();
    JMenuItem    mMniNewProject             = new JMenuItem();
    JMenuItem    mMniLoadProject            = new JMenuItem();
    JMenuItem    mMniCloseProject           = new JMenuItem();
    JMenuItem    mMniSaveProject            = new JMenuItem();
    JMenuItem    mMniSaveProjectAs          = new JMenuItem();
    JMenuItem    mMniRenameProject          = new JMenuItem();
    JMenuItem    mMniLoadProjectImage       = new JMenuItem();
    JMenuItem    mMniPrintProjectInfos      = new JMenuItem();
    JMenuItem    mMniExit                   = new JMenuItem();

    JMenuItem    mMniVariantWizard          = new JMenuItem();
    JMenuItem    mMniCreateNewVariant       = new JMenuItem();
    JMenuItem    mMniTemplateAsVariant      = new JMenuItem();
    JMenuItem    mMniRenameVariant          = new JMenuItem();
    JMenuItem    mMniCopyVariant            = new JMenuItem();
    JMenuItem    mMniDeleteVariant          = new JMenuItem();
    JMenuItem    mMniVariantAsTemplate      = new JMenuItem();
    JMenuItem    mMniVariantAsTemplateQuick = new JMenuItem();
    JMenuItem    mMniVariantAsXml           = new JMenuItem();

    JCheckBoxMenuItem mMniVariantAsReference = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mMniShowLabels         = new JCheckBoxMenuItem();

    JMenuItem    mMniVariantComment         = new JMenuItem();
    JMenuItem    mMniSaveVariantImage       = new JMenuItem();
    JMenuItem    mMniPrintVariantImage      = new JMenuItem();
    JMenuItem    mMniZoomVariant            = new JMenuItem();
    JMenuItem    mMniSimPrerun            = new JMenuItem();

    JMenuItem    mMniRenameGeneratorField   = new JMenuItem();
    JMenuItem    mMniCopyGeneratorField     = new JMenuItem();
    JMenuItem    mMniDeleteGeneratorField   = new JMenuItem();

    JMenuItem    mMniFluidLoopSummaryResults= new JMenuItem();
    JMenuItem    mMniSummaryResults         = new JMenuItem();
    JMenuItem    mMniEconomyResults         = new JMenuItem();
    JMenuItem    mMniVariantResults         = new JMenuItem();
    JMenuItem    mMniElementResults         = new JMenuItem();
    JMenuItem    mMniHourlyData             = new JMenuItem();
    JMenuItem    mMniGraphicEvaluation      = new JMenuItem();
    JMenuItem    mMniEnergyFlowDiagram      = new JMenuItem();
    JMenuItem    mMniSimulationLoggingExtra = new JMenuItem();
    JMenuItem    mMniPresentationReport     = new JMenuItem();
    JMenuItem    mMniProfReport             = new JMenuItem();
    JMenuItem    mMniEconomyReport          = new JMenuItem();
    JMenuItem    mMniComparisonReport       = new JMenuItem();
    JMenuItem    mMniShortReport            = new JMenuItem();
    JMenu        mMnuCustomReports          = new JMenu();

    JMenuItem    mMniSimulateAll            = new JMenuItem();
    JMenuItem    mMniAnalyseSimulation      = new JMenuItem();

    JMenuItem    mMniTutorial               = new JMenuItem();

    private List<JMenuItem>	mAvailableResultItems;
    private List<String>	mAvailableResultTexts;
    private LinkedList<String> mAvailableResultComments;

    // -----------------------------------------------------------------------
    // Getters
    public RecentFileList  getRecentFileList ()              {return mRecentFileList;}
    public JMenuItem getMniProjectWizard ()      {return mMniProjectWizard;}
    public JMenuItem getMniNewProject ()             {return mMniNewProject;}
    public JMenuItem getMniLoadProject ()            {return mMniLoadProject;}
    public JMenuItem getMniCloseProject ()           {return mMniCloseProject;}
    public JMenuItem getMniSaveProject ()            {return mMniSaveProject;}
    public JMenuItem getMniSaveProjectAs ()          {return mMniSaveProjectAs;}
    public JMenuItem getMniRenameProject ()          {return mMniRenameProject;}
    public JMenuItem getMniLoadProjectImage ()       {return mMniLoadProjectImage;}
    public JMenuItem getMniPrintProjectInfos ()      {return mMniPrintProjectInfos;}
    public JMenuItem getMniExit ()                   {return mMniExit;}

    public JMenuItem getMniVariantWizard ()    {return mMniVariantWizard;}
    public JMenuItem getMniCreateNewVariant () {return mMniCreateNewVariant;}
    public JMenuItem getMniRenameVariant ()          {return mMniRenameVariant;}
    public JMenuItem getMniCopyVariant ()            {return mMniCopyVariant;}
    public JMenuItem getMniDeleteVariant ()          {return mMniDeleteVariant;}
    public JMenuItem getMniVariantAsTemplate ()      {return mMniVariantAsTemplate;}
    public JMenuItem getMniVariantAsTemplateQuick () {return mMniVariantAsTemplateQuick;}
    public JCheckBoxMenuItem getMniVariantAsReference() {return mMniVariantAsReference;}
    public JMenuItem getMniVariantAsXml ()           {return mMniVariantAsXml;}

    public JMenuItem getMniVariantComment ()         {return mMniVariantComment;}
    public JMenuItem getMniSaveVariantImage ()       {return mMniSaveVariantImage;}
    public JMenuItem getMniPrintVariantImage ()      {return mMniPrintVariantImage;}
    public JMenuItem getMniZoomVariant ()            {return mMniZoomVariant;}

    public JMenuItem getMniTemplateAsVariant ()      {return mMniTemplateAsVariant;}

    public JMenuItem getMniRenameGeneratorField ()   {return mMniRenameGeneratorField;}
    public JMenuItem getMniCopyGeneratorField ()     {return mMniCopyGeneratorField;}
    public JMenuItem getMniDeleteGeneratorField ()   {return mMniDeleteGeneratorField;}

    public JMenuItem getMniFluidLoopSummaryResults() {return mMniFluidLoopSummaryResults;}
    public JMenuItem getMniSummaryResults ()         {return mMniSummaryResults;}
    public JMenuItem mMniEconomyResults ()         {return mMniEconomyResults;}
    public JMenuItem getMniVariantResults ()         {return mMniVariantResults;}
    public JMenuItem getMniElementResults ()         {return mMniElementResults;}
    public JMenuItem getMniHourlyData ()             {return mMniHourlyData;}
    public JMenuItem getMniGraphicEvaluation ()      {return mMniGraphicEvaluation;}
    public JMenuItem getMniEnergyFlowDiagram ()      {return mMniEnergyFlowDiagram;}

    public JMenuItem getMniTutorial ()               {return mMniTutorial;}

    public List<JMenuItem>  getAvailableResultItems () {return mAvailableResultItems;}
    public List<String>  getAvailableResultTexts () {return mAvailableResultTexts;}
    public List<String>  getAvailableResultComments () {return mAvailableResultComments;}

    // -----------------------------------------------------------------------
    // Menu enabling
    public void enableMenuItems (int         pMainframeState,
                                 boolean     pIsProjectOpen,
                                 boolean     pIsVariantSelected,
                                 boolean     pSelectedTreeNodeCanSimulate,
                                 boolean     pPinSetToRef,
                                 boolean     pShowLabels)
    {
       // Common elements only set the selected state of the two check boxes and the simulate-all
       // item. The state handlers set the remaining properties, so the two steps do not overwrite
       // each other.
       enablingCommonElements (pIsProjectOpen,
                               pPinSetToRef,
                               pShowLabels);

       enableIndividualElements (pMainframeState,
                                 pIsProjectOpen,
                                 pIsVariantSelected,
                                 pPinSetToRef,
                                 pSelectedTreeNodeCanSimulate);

       // Eliminate separators that have no menu items
       Swinger.eliminateSeperators (mMnuProject);
       Swinger.eliminateSeperators (mMnuVariant);
       Swinger.eliminateSeperators (mMnuResult);
       Swinger.eliminateSeperators (mMnuCatalog);
       Swinger.eliminateSeperators (mMnuFurtherCatalogs);
    }

    /**
     * Same as the overload above, but without tree node information. pSelectedTreeNodeCanSimulate
     * is taken as false.
     */
    public void enableMenuItems (int     pMainframeState,
                                 boolean pIsProjectOpen,
                                 boolean pIsVariantSelected,
                                 boolean pPinSetToRef,
                                 boolean pShowLabels)
    {
       enablingCommonElements (pIsProjectOpen,
                               pPinSetToRef,
                               pShowLabels);

       enableIndividualElements (pMainframeState,
                                 pIsProjectOpen,
                                 pIsVariantSelected,
                                 pPinSetToRef,
                                 false);

       // Eliminate separators that have no menu items

       Swinger.eliminateSeperators (mMnuProject);
       Swinger.eliminateSeperators (mMnuVariant);
       Swinger.eliminateSeperators (mMnuResult);
       Swinger.eliminateSeperators (mMnuCatalog);
       Swinger.eliminateSeperators (mMnuFurtherCatalogs);
    }


    /**
     * Chooses the enabling rules from the frame state. pSelectedTreeNodeCanSimulate only matters
     * in the states that show results.
     */
    private void enableIndividualElements (int     pMainframeState,
    		                               boolean pIsProjectOpen,
                                           boolean pIsVariantSelected,
                                           boolean pPinSetToRef,
                                           boolean pSelectedTreeNodeCanSimulate)
    {
       // States 0, 3 and 4 get the menu without results and 1, 2, 5 and 6 the menu with results.
       // Any other value falls to the default and leaves every item as the previous call set it;
       // only the common elements are refreshed.
       switch (pMainframeState)
       {
          case 0:
          case 3:
          case 4:
             handleEnablingWithoutSimulationResultsEnabled (pMainframeState,
                                                            pIsProjectOpen);
             break;

          case 1:
          case 2:
          case 5:
          case 6:
                handleEnablingWithSimulationResultsEnabled (pMainframeState,
                                                             pIsProjectOpen,
                                                             pIsVariantSelected,
                                                             pPinSetToRef,
                                                             pSelectedTreeNodeCanSimulate,
                                                             true);
             break;

          default:
             break;
       }
    }

    /**
     * Sets the items that are the same for every state of the framework.
     *
     * @param pIsProjectOpen     defines if we have an open project
     * @param pVarientPinedToRef defines if the variant is pinned as reference
     * @param pShowLabels        defines if the labels are shown
     */

    private void enablingCommonElements (boolean pIsProjectOpen,
                                         boolean pVarientPinedToRef,
                                         boolean pShowLabels)
    {
       // Only the check mark is set here. Whether the check box can be clicked is decided per
       // state.
       mMniVariantAsReference   .setSelected (pVarientPinedToRef);
       mMniShowLabels           .setSelected (pShowLabels);
       // Simulate-all depends only on an open project, in every state including unknown ones.
       mMniSimulateAll          .setEnabled (pIsProjectOpen);
     }

    /**
     * Enables and switches items on or off depending on the current state of
     * the framework.
     *
     * @param pMainframeState defines which special cases might occur
     * @param pIsProjectOpen  defines if we have an open project
     */

    private void handleEnablingWithoutSimulationResultsEnabled (int pMainframeState,
                                                                boolean pIsProjectOpen)
    {
        // Without results, project handling stays available, but every variant-specific and result
        // item is switched off.
        mMniProjectWizard          .setEnabled (true);

        mMniNewProject             .setEnabled (true);
        // Loading depends only on the appearance setting. Saving additionally needs an open
        // project.
        mMniLoadProject            .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniCloseProject           .setEnabled (pIsProjectOpen);
        mMniSaveProject            .setEnabled (pIsProjectOpen && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniSaveProjectAs          .setEnabled (pIsProjectOpen && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniRenameProject          .setEnabled (pIsProjectOpen);
        mMniLoadProjectImage       .setEnabled (pMainframeState == 1);
        mMniPrintProjectInfos      .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isPrintEnabled () &&
                                                pMainframeState == 1 ||
                                                pMainframeState == 2 ||
                                                pMainframeState == 3 ||
                                                pMainframeState == 4);

        // The recent file list stays usable in every handled state so a project can always be
        // reopened.
        mRecentFileList            .setEnableMenu (true);
        mMniExit                   .setEnabled (true);

        mMniVariantWizard          .setEnabled (pIsProjectOpen);
        mMniCreateNewVariant       .setEnabled (pIsProjectOpen);
        mMniTemplateAsVariant      .setEnabled (false);
        mMniRenameVariant          .setEnabled (false);
        mMniCopyVariant            .setEnabled (false);
        mMniDeleteVariant          .setEnabled (false);
        mMniVariantAsTemplate      .setEnabled (false);
        mMniVariantAsTemplateQuick .setEnabled (false);
        // The XML export item is hidden, not just disabled, in these states.
        mMniVariantAsXml           .setVisible (false);
        mMniVariantAsReference     .setEnabled (false);
        mMniShowLabels             .setEnabled (false);
        mMniVariantComment         .setEnabled (false);
        mMniSaveVariantImage       .setEnabled (false);
        mMniPrintVariantImage      .setEnabled (false);
        mMniZoomVariant            .setEnabled (false);

        mMniSimPrerun            .setEnabled (false);

        // Generator field items follow the appearance setting alone, regardless of project or
        // variant.
        mMniRenameGeneratorField   .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());
        mMniCopyGeneratorField     .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());
        mMniDeleteGeneratorField   .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());

        mMniFluidLoopSummaryResults.setEnabled (false);
        mMniSummaryResults         .setEnabled (false);
        mMniEconomyResults         .setEnabled (false);
        mMniVariantResults         .setEnabled (false);
        mMniElementResults         .setEnabled (false);
        mMniHourlyData             .setEnabled (false);
        mMniGraphicEvaluation      .setEnabled (false);
        mMniEnergyFlowDiagram      .setEnabled (false); 
        mMniSimulationLoggingExtra .setEnabled (false);
        mMniPresentationReport     .setEnabled (false);
        mMniProfReport             .setEnabled (false);
        mMniComparisonReport	   .setEnabled (false);	// Comparison of simulation results
        mMniEconomyReport          .setEnabled(false);
        mMniShortReport			   .setEnabled (false);
        mMnuCustomReports          .setEnabled (false);
        mMniAnalyseSimulation      .setEnabled (false);
    }

    /**
     * Enabling rules for states 1, 2, 5 and 6, where simulation results can be shown. Reads the
     * selected variant from the main frame's navigator.
     */
    private void handleEnablingWithSimulationResultsEnabled (int pMainframeState,
                                                             boolean pProjectOpen,
                                                             boolean pVariantSelected,
                                                             boolean pPinSetToRef,
                                                             boolean pSelectedTreeNodeCanSimulate,
                                                             boolean pSelectedVariantCanProcess)
    {
    	// If no variant is selected in the navigator, fall back to the last selected variant of
    	// the tree project. This can still be null, which is why the labels check below tests it.
    	NavigatorGui vNavigator = PS4Gui.getMainframe ().getNavigator ();
    	Variant vVariant = vNavigator.getSelectedVariant ();

    	if (vVariant == null)
    	{
            vVariant = vNavigator.getTreeProject().getTheLastSelectedVariant();

        }

        // With results, project items follow the same rules as without results. The exception is
        // that the project image and print items are always off.
        mMniProjectWizard          .setEnabled (true);

        mMniNewProject             .setEnabled (true);
        mMniLoadProject            .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniCloseProject           .setEnabled (pProjectOpen);
        mMniSaveProject            .setEnabled (pProjectOpen && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniSaveProjectAs          .setEnabled (pProjectOpen && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniRenameProject          .setEnabled (pProjectOpen);
        // Disabled in every state handled here, including 1 and 2.
        mMniLoadProjectImage       .setEnabled (false);
        mMniPrintProjectInfos      .setEnabled (false);

        mRecentFileList            .setEnableMenu (true);
        mMniExit                   .setEnabled (true);

        mMniVariantWizard          .setEnabled (pProjectOpen);
        mMniCreateNewVariant       .setEnabled (pProjectOpen);
        // A template can become a variant only when a project is open and no variant is selected.
        // States 1 and 2 are also excluded, so through the caller this holds only in states 5 and
        // 6.
        mMniTemplateAsVariant      .setEnabled (!pVariantSelected && pProjectOpen && pMainframeState != 2 && pMainframeState != 1);
        // Variant editing, template and view items all require a selected variant.
        mMniRenameVariant          .setEnabled (pVariantSelected);
        mMniCopyVariant            .setEnabled (pVariantSelected);
        mMniDeleteVariant          .setEnabled (pVariantSelected);
        mMniVariantAsTemplate      .setEnabled (pVariantSelected);
        mMniVariantAsTemplateQuick .setEnabled (pVariantSelected);

        // The XML export item appears only with a selected variant and the user setting
        // "Project.ExportControllerSettings" equal to 1. When the setting is absent the default 0
        // keeps it hidden.
        mMniVariantAsXml           .setVisible (pVariantSelected && PS4Gui.getUserSettings ().getInteger ("Project.ExportControllerSettings",              0) == 1);
        // Enabled follows visibility, so the item is never enabled while hidden or disabled while
        // shown.
        mMniVariantAsXml           .setEnabled (mMniVariantAsXml.isVisible ());

        mMniVariantAsReference     .setEnabled (pVariantSelected);
        // The labels toggle needs a selected variant that actually contains labels. vVariant may
        // be the fallback variant, not the selected one.
        mMniShowLabels             .setEnabled (pVariantSelected && vVariant != null && vVariant.containsLabels ());
        mMniVariantComment         .setEnabled (pVariantSelected);
        // Image saving and printing also need the matching appearance permission.
        mMniSaveVariantImage       .setEnabled (pVariantSelected && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isImageSaveEnabled ());
        mMniPrintVariantImage      .setEnabled (pVariantSelected && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isPrintEnabled ());
        mMniZoomVariant            .setEnabled (pVariantSelected);

        mMniSimPrerun            .setEnabled (pVariantSelected);

        mMniRenameGeneratorField   .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());
        mMniCopyGeneratorField     .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());
        mMniDeleteGeneratorField   .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());

        // Result and report items need either a selected variant or a tree node that can simulate.
        // The shorter enableMenuItems overload passes false for the latter, so there a selected
        // variant is required.
        mMniFluidLoopSummaryResults.setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniSummaryResults         .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniEconomyResults         .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniVariantResults         .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniElementResults         .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniHourlyData             .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniGraphicEvaluation      .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniEnergyFlowDiagram      .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniSimulationLoggingExtra .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniPresentationReport     .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniProfReport             .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniComparisonReport	   .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniEconomyReport          .setEnabled(pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniShortReport			   .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        // The custom reports submenu also stays disabled while it has no entries, so it never
        // opens as an empty popup.
        mMnuCustomReports          .setEnabled ((pVariantSelected || pSelectedTreeNodeCanSimulate) && mMnuCustomReports.getMenuComponentCount () > 0);

        // The only caller passes true for pSelectedVariantCanProcess, so this item currently
        // follows the same rule as the result items.
        mMniAnalyseSimulation .setEnabled ((pVariantSelected || pSelectedTreeNodeCanSimulate) && pSelectedVariantCanProcess);
    }


}
