package ch.spf.PS4Designer;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Ordered list of GuiPriority entries which determines the drawing order of the UIElements.
 */
public class GuiPriorities
    implements Serializable
{
	private static Logger sLog = Logger.getLogger(GuiPriorities.class.getName());

	private LinkedList<GuiPriority> mPriorities = new LinkedList<>();

	/**
	 * creates the initial priorities with a empty list of elements to sort
	 */
	public GuiPriorities() {
	}

	/**
	 * creates the initial priorities with a list of elements to sort
	 */
	public GuiPriorities(List<UIElement> elements) {
		// All given elements share one single first entry. An empty list still adds one empty
		// entry.
		GuiPriority guiPriority = new GuiPriority(this);
		for (UIElement element : elements) {
			guiPriority.addUIElement(element);
		}
		mPriorities.add(guiPriority);
	}

	/**
	 * @return the priority list
	 */
	public List<GuiPriority> getPriorities() {
		return mPriorities;
	}

	/**
	 * brings the given element to front, by adding it to the end of the priority list
	 *
	 * @param element element to bring to front
	 */
	public void bringToFront(UIElement element) {
		GuiPriority priority = initPriorityForElem(element);
		mPriorities.addLast(priority);
	}

	/**
	 * send the given element to back, by then adding it to front of priority list
	 *
	 * @param element element to send to back
	 */
	public void sendToBack(UIElement element) {
		GuiPriority priority = initPriorityForElem(element);
		mPriorities.addFirst(priority);
	}

	/**
	 * Returns an entry that is no longer in the list and is ready to be reinserted by the caller.
	 * A shared entry keeps its other elements in place, and this element moves to a new entry of
	 * its own.
	 */
	private GuiPriority initPriorityForElem(UIElement element) {
		GuiPriority priority = element.getGuiPriority();
		if (priority == null) {
			// Create new Priority only with one element
			priority = new GuiPriority(this);
			priority.addUIElement(element);

		}
		else if (priority.getElements().size() > 1) {
			// remove current element from priority an create a new entry in the priority list
			priority.getElements().remove(element);
			priority = new GuiPriority(this);
			priority.addUIElement(element);
		}
		// Remove it from the list, so that it can be added again at its new place
		if (mPriorities.contains(priority)) {
			mPriorities.remove(priority);
		}
		return priority;
	}

	/**
	 * Removes the given priority from the priority list
	 *
	 * @param priority priority to remove
	 */
	public void removePriority(GuiPriority priority) {
		// Only empty entries are removed; a non-empty one is logged and stays in the list.
		if (!priority.getElements().isEmpty()) {
			sLog.severe("Trying to remove priority which is not empty from priorities");
		}
		else {
			mPriorities.remove(priority);
		}
	}
}
