/*
 * Builds a settings panel for proxy connection details and moves them between the panel and the
 * stored user settings. The constructor creates the controls, lays them out in a form grid, sets
 * translated labels, then loads saved values. Host, port and user are kept as plain strings, while
 * the password goes through DecrypterEncrypter on load and save. update re-translates the labels
 * when notified through the Observer interface.
 */
package ch.spf.PS4Gui.Settings.SettingsTabImpl;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.SettingsTab;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.util.DecrypterEncrypter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Provides settings related to network.
 */
public class NetworkTab implements SettingsTab
{
	/**
	 * Container returned by getContentPanel. saveValues reads the same field instances shown in
	 * it.
	 */
	JPanel mPanel;
	private JLabel mLblTitleProxy;
	private JLabel mLblProxyHost;
	private JTextField mTxfProxyHost;
	private JLabel mLblProxyPort;
	private JTextField mTxfProxyPort;
	private JLabel mLblProxyUser;
	private JTextField mTxfProxyUser;
	private JLabel mLblProxyPass;
	private JPasswordField mPwfProxyPass;

	public NetworkTab()
	{
		initializeComponents();
		buildLayout();
		writeTexts();
		// loadValues runs last so the fields exist and are laid out before saved text is placed
		// into them.
		loadValues();
	}

	private void initializeComponents()
	{
		mPanel = new JPanel();

		mLblTitleProxy = new JLabel();
		mLblTitleProxy.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleProxy.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		mLblProxyHost = new JLabel();
		mTxfProxyHost = new JTextField();
		mTxfProxyHost.setName("TxfProxyHost");
		mLblProxyPort = new JLabel();
		mTxfProxyPort = new JTextField();
		mTxfProxyPort.setName("TxfProxyPort");
		mLblProxyUser = new JLabel();
		mTxfProxyUser = new JTextField();
		mTxfProxyUser.setName("TxfProxyUser");
		mLblProxyPass = new JLabel();
		mPwfProxyPass = new JPasswordField();
		mPwfProxyPass.setName("TxfProxyPass");
	}

	private void buildLayout()
	{
		// Same column grid as the other settings tabs. The title and the four proxy rows land on
		// rows 2, 4, 6, 8 and 10, with 5px gap rows between them and after the last.
		FormLayout layout = new FormLayout("12PX, 300px, 7PX, 220PX, 5PX, pref, 12PX", "12PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX");
		mPanel.setLayout(layout);

		CellConstraints constraints = new CellConstraints();
		int i = 0;
		mPanel.add(mLblTitleProxy, constraints.xy(2, i += 2));

		mPanel.add(mLblProxyHost, constraints.xy(2, i += 2));
		mPanel.add(mTxfProxyHost, constraints.xyw(4, i, 3));
		mPanel.add(mLblProxyPort, constraints.xy(2, i += 2));
		mPanel.add(mTxfProxyPort, constraints.xyw(4, i, 3));
		mPanel.add(mLblProxyUser, constraints.xy(2, i += 2));
		mPanel.add(mTxfProxyUser, constraints.xyw(4, i, 3));
		mPanel.add(mLblProxyPass, constraints.xy(2, i += 2));
		mPanel.add(mPwfProxyPass, constraints.xyw(4, i, 3));
	}

	private void writeTexts()
	{
		mLblTitleProxy.setText(Trans.v("Proxy_Einstellungen"));
		mLblProxyHost.setText(Trans.v("Proxyserver"));
		mLblProxyPort.setText(Trans.v("Proxyport"));
		mLblProxyUser.setText(Trans.v("Proxyuser"));
		mLblProxyPass.setText(Trans.v("Proxypass"));
	}

	//Observable -> Listener
	@Override
	public void update(Observable arg0, Object arg1)
	{
		// Only label texts depend on the language. The text fields keep whatever the user entered.
		writeTexts();
	}

	@Override
	public String getName()
	{
		return Trans.v("Network");
	}

	@Override
	public Component getContentPanel()
	{
		return mPanel;
	}
	
	/**
	 * Missing keys default to empty strings. The password is read in its stored form and passed
	 * through decrypt before it is shown.
	 */
	private void loadValues()
	{
		mTxfProxyHost.setText(PS4Gui.getUserSettings().getString("Proxy.Host", ""));
		mTxfProxyPort.setText(PS4Gui.getUserSettings().getString("Proxy.Port", ""));
		mTxfProxyUser.setText(PS4Gui.getUserSettings().getString("Proxy.User", ""));
		mPwfProxyPass.setText(DecrypterEncrypter.decrypt(PS4Gui.getUserSettings().getString("Proxy.Pass", "")));
	}
	
	@Override
	public void saveValues()
	{
		PS4Gui.getUserSettings().setString("Proxy.Host", mTxfProxyHost.getText());
		// The port is saved exactly as typed, with no parsing or range check.
		PS4Gui.getUserSettings().setString("Proxy.Port", mTxfProxyPort.getText());
		PS4Gui.getUserSettings().setString("Proxy.User", mTxfProxyUser.getText());
		// getPassword returns a char array, which is turned into a String so encrypt can process
		// it. loadValues reverses this with decrypt on the next load.
		PS4Gui.getUserSettings().setString("Proxy.Pass", DecrypterEncrypter.encrypt(new String(mPwfProxyPass.getPassword())));
	}

	@Override
	public ImageIcon getIcon()
	{
		return Swinger.loadImageIcon("network_24.png");
	}
}
