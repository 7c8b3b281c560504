package core;

import java.awt.Component;
import java.net.URL;
import java.util.Hashtable;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * This is a class for handling the help system.
 * It's mostly just a redirect class.
 */
public class Help {
  private static Hashtable compToId = new Hashtable();

  private static HelpBroker helpBroker;
  private static HelpSet helpSet;

  static {
    String helpHS = "core/help/help.hs";
    // A String's class loader is the bootstrap loader, so this is null.
    ClassLoader cl = helpHS.getClass().getClassLoader();
    try {
      URL hsURL = HelpSet.findHelpSet(cl, helpHS);
      helpSet = new HelpSet(null, hsURL);
      helpBroker = helpSet.createHelpBroker();
    } catch (Exception ee) {
      System.out.println("HelpSet " + ee.getMessage());
      // If loading fails, helpSet and helpBroker stay null and help is unavailable.
      Main.warnUser("Help files could not be located");
    }
  }

  /**
   * Returns the HelpBroker.
   */
  public static HelpBroker getHelpBroker() {
    return helpBroker;
  }

  /**
   * Enables help key for a component.
   * @param c     the component.
   * @param targetId  the target id
   */
  public static void enableHelpKey(Component c, String targetId)
  {
    // The component-to-id map is filled only here and in the overload, and getId reads it.
    compToId.put(c, targetId);
    if (helpBroker == null) return;
    helpBroker.enableHelpKey(c, targetId, helpSet);
  }

  /**
   * Enables help key for a component.
   * @param c     the component.
   * @param targetId  the target id
   * @param set   the HelpSet
   */
  public static void enableHelpKey(Component c, String targetId, HelpSet set)
  {
    compToId.put(c, targetId);
    if (helpBroker == null) return;
    helpBroker.enableHelpKey(c, targetId, set);
  }

  /**
   * Shows the help with the previous current id.
   */
  public static void showHelp()
  {
    if (helpBroker == null) return;
    helpBroker.setDisplayed(true);
  }

  /**
   * Shows the help with a specified current id.
   */
  public static void showHelp(String id)
  {
    if (helpBroker == null) return;
    helpBroker.setCurrentID(id);
    helpBroker.setDisplayed(true);
  }

  /**
   * Returns the id for a component.
   * Returns null if the component is not assigned an id.
   */
  public static String getId(Component c)
  {
    return (String)compToId.get(c);
  }

}
