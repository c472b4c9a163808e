package ch.spf.PS4Gui.Wizard2;

import ch.spf.PS4Project.UserException.CatalogUserException;

import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.WordUtils;

public abstract class Page extends JPanel {

	private static final long serialVersionUID = 6408282091463382381L;

	private boolean mIndexed = false;

	private int mIndex = 0;

	Wizard mWizard;

	JLabel mLabel;

	public Page(Wizard wizard) {
		mWizard = wizard;
	}

	public void setTitle(String topic) {
		// mLabel is not assigned here; it must be set before this call or a NullPointerException
		// results.
		mLabel.setText(topic);
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public void setIndexed(boolean indexed) {
		mIndexed = indexed;
	}

	public int getIndex() {
		return mIndex;
	}

	public boolean isIndexed() {
		return mIndexed;
	}

	public boolean isApplicable() {
		return true;
	}

	public boolean isCompleted() {
		return true;
	}

	/**
	 * Returns whether this page is currently selected. This is the case when it is the wizard's current page.
	 * 
	 * @return <code>true</code> if this page is currently selected, <code>false</code> if not
	 */
	public boolean isSelected() {
		// Page does not override equals, so this is an identity test. It fails when the wizard has
		// no pages.
		return getWizard().getCurrentPage().equals(this);
	}

	/**
	 * Reports completion event to wizard and updates the state (enablement, visibility) of other pages so that others can
	 * become <code>completed</code> or <code>not completed</code>. Only selected page may send this reports.
	 * 
	 */
	public void notifyCompletion(boolean isCompleted) {
		// Reports from a page that is not current are dropped without notice.
		if (isSelected()) {
			getWizard().notifyCompletion(isCompleted);
		}
	}

	public void setWizard(Wizard wizard) {
		mWizard = wizard;
	}

	public Wizard getWizard() {
		return mWizard;
	}

	/**
	 * completedPageChange is true when the wizard moves forward onto or past this page, and false
	 * when an earlier page reports completion.
	 */
	public abstract void refresh(boolean completedPageChange) throws CatalogUserException;

	public boolean validateBeforeNext() {
		return true;
	}

	public void destroy() {
		// Does nothing in the base class.
	}

	/**
	 * The "<html>" tag counts toward the first line's length, and long words are never split. For
	 * example, wrapLength 20 breaks with "<br>" at spaces only.
	 */
	protected static String wrap(String s, int wrapLength) {
		return WordUtils.wrap("<html>" + s + "</html>", wrapLength, "<br>", false);
	}

	protected static NumberFormat getNumberFormat() {
		return getNumberFormat(2);
	}

	protected static NumberFormat getNumberFormat(int maximumFractionDigits) {
		// This uses the default locale. With 2 fraction digits, 3.14159 prints as "3.14" and 3.0
		// as "3".
		NumberFormat numberInstance = NumberFormat.getNumberInstance();
		numberInstance.setMaximumFractionDigits(maximumFractionDigits);
		return numberInstance;
	}

}
