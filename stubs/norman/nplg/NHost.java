package norman.nplg;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

/**
 * Stand-in for the host program that loads NPlugin plug-ins: a window that shows a plug-in's
 * pages one at a time on one settings file. Start: NHost plug-in-class settings-file
 */
public class NHost {
  final Frame frame = new Frame();

  /** The window that the plug-in's dialogs belong to. */
  public Frame getFrame() { return(frame); }

  public static void main(String[] args) throws Exception {
    NPlugin plugin = (NPlugin)Class.forName(args[0]).getDeclaredConstructor().newInstance();
    File file = new File(args[1]);
    NHost host = new NHost();
    Frame frame = host.frame;
    plugin.myHost = host;

    frame.setTitle(plugin.getName().replace('\n', ' '));
    URL icon = plugin.getClass().getResource(plugin.getIconFile());
    if(icon != null) frame.setIconImage(Toolkit.getDefaultToolkit().getImage(icon));

    CardLayout cards = new CardLayout();
    Panel deck = new Panel(cards);
    Panel tabs = new Panel(new FlowLayout(FlowLayout.LEFT));
    NPage[] pages = new NPage[plugin.getNumberOfPages()];
    for(int i = 0; i < pages.length; i++) {
      NPage page = pages[i] = plugin.createPage(i);
      page.openFile(file, null);
      deck.add(page, page.getName());
      Button tab = new Button(page.getName());
      tab.addActionListener(e -> cards.show(deck, page.getName()));
      tabs.add(tab);
    }

    Panel commands = new Panel(new FlowLayout(FlowLayout.RIGHT));
    Button defaults = new Button("Defaults");
    Button save = new Button("Save");
    defaults.addActionListener(e -> { for(NPage p : pages) if(p.isVisible()) p.reset(-1); });
    save.addActionListener(e -> { for(NPage p : pages) if(p.getModified()) p.saveFile(file, null); });
    commands.add(defaults);
    commands.add(save);

    frame.add("North", tabs);
    frame.add("Center", deck);
    frame.add("South", commands);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { System.exit(0); }
    });
    frame.setSize(520, 420);
    frame.setVisible(true);
  }
}
