package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.Templates.Company;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.Templates.Visibility;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This model contains all public and nonpublic/ member targeted templates stored in the ps4 catalog database.
 */
public class TreeTemplateDbModel extends AbstractTreeTemplateModel {

   /**
    * Constructor
    */
   public TreeTemplateDbModel() throws CatalogUserException {
      super();

      // The lists must be set by query before buildTree uses them. Query errors are shown rather
      // than thrown, so the tree is still built.
      query();
      buildTree();
   }

   /**
    * Read templates and companies from catalog
    * 
    */
   public void query() {
      int userLevel = PS4Gui.getUserLevel().ordinal();
      Version userVersion = PS4Gui.getUserVersion();

      try {
         // For LIGHT and PROFESSIONAL, the shown lists come from the next higher level, and only
         // items also in the user's own level stay enabled. Other levels get their own lists
         // unchanged, and no enabled flags are set for them.
         LinkedList<Company> orgCompanyList = TemplateQueries.getCompanyList(TemplateQueries.selectCompanies(userVersion, userLevel), true);
         LinkedList<Template> orgTemplateList = TemplateQueries.getTemplateList(TemplateQueries.selectTemplates(userVersion, userLevel), true);
         if (userLevel == Level.LIGHT.ordinal() || userLevel == Level.PROFESSIONAL.ordinal()) {
            setTemplateList(getVisibleTemplates(orgTemplateList, userVersion, userLevel));
            setCompanyList(getVisibleCompanies(orgCompanyList, userVersion, userLevel));
         } else {
            setTemplateList(orgTemplateList);
            setCompanyList(orgCompanyList);
         }
      } catch (CatalogUserException cue) {
         Swinger.showErrorMessage(null, cue, "##1352");
      }
   }
   
   /**
    * Query templates of the next higher user level
    * 
    * @param versTemplates original template list of lower user level
    * @param userVers user version
    * @param userLevel global user level 
    * @return template list with disabled items set
    */
   private List<Template> getVisibleTemplates(List<Template> versTemplates, Version userVers, int userLevel) {
      List<Template> visibleTemplates = null;
      try {
         // userLevel + 1 relies on the next ordinal being the next higher level. The caller only
         // passes LIGHT or PROFESSIONAL here.
         visibleTemplates = TemplateQueries.getTemplateList(TemplateQueries.selectTemplates(userVers, userLevel + 1), true);
         // mark which templates shall be disabled
         List<Visibility> enabledList = new LinkedList<Visibility>(versTemplates);
         List<Visibility> allList = new LinkedList<Visibility>(visibleTemplates);
         setEnabledFlag(enabledList, allList);
      } catch (CatalogUserException cue) {
         // On a catalog failure the error is shown and null is returned, which the caller then
         // passes on as the list.
         Swinger.showErrorMessage(null, cue, "##1352");
      }
      return visibleTemplates;
   }


   /**
    * Query companies of the next higher user level
    * 
    * @param versCompanies original company list of lower user level
    * @param userVers user version
    * @param userLevel user level
    * @return company list with disabled items set
    */
   private List<Company> getVisibleCompanies(List<Company> versCompanies, Version userVers, int userLevel) {
      List<Company> visibleCompanies = null;
      try {
         visibleCompanies = TemplateQueries.getCompanyList(TemplateQueries.selectCompanies(userVers, userLevel + 1), true);
         
         // mark which companies shall be disabled
         List<Visibility> enabledList = new LinkedList<Visibility>(versCompanies);
         List<Visibility> allList = new LinkedList<Visibility>(visibleCompanies);
         setEnabledFlag(enabledList, allList);
         
      } catch (CatalogUserException cue) {
         Swinger.showErrorMessage(null, cue, "##1352");
      }
      return visibleCompanies;
   }
   
   /**
    * verify items which shall be enabled and set enabled flag for corresponding items in target object list  
    * 
    * @param enabledList items which shall be enabled
    * @param objectList objects where enabled flag shall be set
    */
   private void setEnabledFlag(List<Visibility> enabledList, List<Visibility> objectList) {
      // Matching uses equals and hashCode of the ids. Example: own level ids {1, 2} and higher
      // level ids {1, 2, 3} leave item 3 disabled.
      Set<Object> versIdSet = new HashSet<Object>();
      for (Iterator<Visibility> itTplVers = enabledList.iterator(); itTplVers.hasNext();) {
         Visibility tpl = itTplVers.next();
         versIdSet.add(tpl.getId());
      }
      // set enabled flag of templates
      for (Iterator<Visibility> itTpl = objectList.iterator(); itTpl.hasNext();) {
         Visibility tpl = itTpl.next();
         boolean enabled = versIdSet.contains(tpl.getId()); 
         // The flag is written on every item, true or false, so no earlier value survives.
         tpl.setEnabled(enabled);
      }
   }
}
