/*
 * Lets the template wizard work with either selector implementation through one set of calls: list
 * filtered templates, get and set the selected template and its position, expose the filter, and
 * save settings.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector;

import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateFilter.TemplateFilter;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.sql.SQLException;
import java.util.List;

public interface TemplateSelector {
    void save();

    TemplateFilter getTemplateFilter();

    List<Template> selectTemplates(List<Template> list) throws CatalogUserException, SQLException;

    Template getTemplate();

    boolean isCurrentTemplate(Template template);

    int getTemplateIndex();

    void setTemplate(Template template);
}
