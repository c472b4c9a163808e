/*
 * Loads catalog companies and templates for the user's version and level into the base model, then
 * builds the tree from them. For Light and Professional users both lists are queried again one
 * level higher. Items outside the user's own level therefore still appear but are disabled. Other
 * levels use the lists unchanged, and a query error only shows a dialog.
 */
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
import java.util.LinkedList;
import java.util.List;

/**
 * Tree Model für den Datenbankzugriff auf die Templates
 */
public class TreeTemplateDbModel extends AbstractTreeTemplateModel
{
   /**
    * query must run before buildTree, since the tree is built from the lists set in query.
    */
   public TreeTemplateDbModel() 
   {   
      super();     
      query();
      buildTree();
   }

   public void query()
   {
      int userLevel = PS4Gui.getUserLevel().ordinal();
      
      try
      {     
        List<Company> companyList =
           TemplateQueries.getCompanyList(TemplateQueries.selectCompanies(PS4Gui.getUserVersion(), userLevel), true);
        List<Template> templateList =
           TemplateQueries.getTemplateList(TemplateQueries.selectTemplates(PS4Gui.getUserVersion(), userLevel), true);
       
       
        // Only these two levels see entries from a higher level; any other level keeps its own
        // lists.
        if (userLevel == Level.LIGHT.ordinal() || userLevel == Level.PROFESSIONAL.ordinal())
        {
           // If the higher-level query fails, getVisibleTemplates shows an error and returns null,
           // and that null is what gets set as the list.
           setTemplateList(getVisibleTemplates(templateList, PS4Gui.getUserVersion(), userLevel));
           setCompanyList(getVisibleCompanies(companyList, PS4Gui.getUserVersion(), userLevel));
        }
        else
        {
           setTemplateList(templateList);
           setCompanyList(companyList);
        }      
      }
      catch (CatalogUserException e2)
      {
        Swinger.showErrorMessage(null, e2, "##1352");
      }
   }
   
   private List<Template> getVisibleTemplates(List<Template> templates, Version version, int level)
   {
      try
      {
         List<Template> visibleTemplates =  TemplateQueries.getTemplateList(TemplateQueries.selectTemplates(version, (level + 1)),
                                                                         true);
         // Both lists are copied into Visibility lists so the same flag logic serves templates and
         // companies.
         setEnabledFlag(new LinkedList<Visibility>(templates), new LinkedList<Visibility>(visibleTemplates));
         return visibleTemplates;
      }
      catch (CatalogUserException e2)
      {
         Swinger.showErrorMessage(null, e2, "##1352");
      }   
      return null;
   }
   
   private List<Company> getVisibleCompanies(List<Company> companies, Version version, int level)
   {
      try
      {
         List<Company> visibleCompanies =  TemplateQueries.getCompanyList(TemplateQueries.selectCompanies(version, (level + 1)),
                                                                         true);
         setEnabledFlag(new LinkedList<Visibility>(companies), new LinkedList<Visibility>(visibleCompanies));
         return visibleCompanies;
      }
      catch (CatalogUserException e2)
      {
         Swinger.showErrorMessage(null, e2, "##1352");       
      }
      return null;
   }
   
   /**
    * Collects the ids of allList and marks each item of visibleList enabled only if its id is
    * among them. Example: allList ids {1,2} and visibleList ids {1,2,3} leave 1 and 2 enabled and
    * 3 disabled. Only items of visibleList are changed.
    */
   private void setEnabledFlag(List<Visibility> allList, List<Visibility> visibleList)
   {
      // Prüfen, ob es ein Template bzw. Firma aus der Liste der sichtbaren Templates/Firmen ist
      HashSet<Object> ids = new HashSet<Object>();
      for (Visibility template : allList)
      {
         ids.add(template.getId());
      }
      for (Visibility visibleTemplate : visibleList)
      {
         visibleTemplate.setEnabled(ids.contains(visibleTemplate.getId()));
      }  
   }
}
