/*
 * Wraps a text area in a scroll pane, with a right-click popup menu to clear the text, save it or
 * append it to a file. The text is mirrored into one of two static strings on Main, log or notes,
 * chosen by isLog. It is copied there on each typed key and blanked on clear.
 */
package UI;

import core.Main;
import core.TextWriter;

import java.io.File;

import javax.swing.JFileChooser;

public class LogPanel extends javax.swing.JPanel {
	
	/**
	 * When set, setText moves the caret back to the start.
	 */
	boolean scrollOnSet=false;
	/**
	 * Chooses which Main field the typing and clear handlers write to: true for Main.log, false
	 * for Main.notes.
	 */
	boolean isLog=true;
    /** Creates new form LogPanel */
    public LogPanel(boolean isLog) {
    	this.isLog=isLog;
    	initComponents(); 
    }
    
    public void setEditable(boolean enabled){
    	textArea.setEditable(enabled);
    }
    
    public void setScrollOnSet(boolean enabled){
    	scrollOnSet=enabled;
    }

  

    public void setText(String text){
    	textArea.setText(text);
    	if (scrollOnSet) textArea.getCaret().setDot(0);
    }
    
    
    public void setWordWrap(boolean enabled){
    	// Word-boundary wrapping only takes effect once line wrapping is turned on for the text
    	// area.
    	textArea.setWrapStyleWord(enabled);
    }
    
    public String getText(){
    	return textArea.getText();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPopupMenu1 = new javax.swing.JPopupMenu();
        clearMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        saveMenuItem = new javax.swing.JMenuItem();
        appendMenuItem = new javax.swing.JMenuItem();
        jScrollPane1 = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();

        clearMenuItem.setText("Clear");
        // Each menu item forwards to a private handler.
        clearMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearMenuItemActionPerformed(evt);
            }
        });

        jPopupMenu1.add(clearMenuItem);

        jPopupMenu1.add(jSeparator1);

        saveMenuItem.setText("Save ..");
        saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMenuItemActionPerformed(evt);
            }
        });

        jPopupMenu1.add(saveMenuItem);

        appendMenuItem.setText("Append to file...");
        appendMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                appendMenuItemActionPerformed(evt);
            }
        });

        jPopupMenu1.add(appendMenuItem);

        setLayout(new java.awt.BorderLayout());

        setBackground(new java.awt.Color(255, 255, 255));
        textArea.setBackground(new java.awt.Color(255, 255, 254));
        textArea.setColumns(70);
        textArea.setRows(15);
        textArea.setAutoscrolls(false);
        textArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textAreaKeyTyped(evt);
            }
        });

        textArea.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                textAreaMouseClicked(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                textAreaMousePressed(evt);
            }
        });

        jScrollPane1.setViewportView(textArea);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void appendMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_appendMenuItemActionPerformed
        try{
        JFileChooser chooser=new JFileChooser();
        // The chooser opens in Main.workingDir; cancelling the dialog writes nothing.
        chooser.setCurrentDirectory(new File(Main.workingDir));
        int returnVal=chooser.showSaveDialog(this);

        if (returnVal==JFileChooser.APPROVE_OPTION){
        File f=chooser.getSelectedFile();
        TextWriter w=new TextWriter();
        // Passing true as the last argument is the only difference from the Save handler, which
        // passes false.
        w.writeText(f.getCanonicalPath(),textArea.getText(),true);
        }
        }catch (Exception ex){
        // Failures, including from getCanonicalPath or the writer, only print a stack trace; the
        // panel shows no message.
        ex.printStackTrace();
        }
    }//GEN-LAST:event_appendMenuItemActionPerformed

    private void saveMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveMenuItemActionPerformed
        try{
        JFileChooser chooser=new JFileChooser();
        chooser.setCurrentDirectory(new File(Main.workingDir));
        int returnVal=chooser.showSaveDialog(this);

        if (returnVal==JFileChooser.APPROVE_OPTION){
        File f=chooser.getSelectedFile();
        TextWriter w=new TextWriter();
        w.writeText(f.getCanonicalPath(),textArea.getText(),false);
        }
        }catch (Exception ex){
        ex.printStackTrace();
        }
    }//GEN-LAST:event_saveMenuItemActionPerformed

    private void textAreaKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textAreaKeyTyped
    	if (isLog){
        // Copies the whole area's text on every typed key, so Main.log tracks the user's edits.
        Main.log=textArea.getText();
    	}else{
            Main.notes=textArea.getText();
    	}
    }//GEN-LAST:event_textAreaKeyTyped

    private void textAreaMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_textAreaMousePressed
    }//GEN-LAST:event_textAreaMousePressed

    private void clearMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearMenuItemActionPerformed
        // Blanks the area and the matching Main field together so they stay in step.
        textArea.setText("");
        if (isLog){
        Main.log="";
    	}else{
            Main.notes="";
    	}
    }//GEN-LAST:event_clearMenuItemActionPerformed

    private void textAreaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_textAreaMouseClicked
        // any button other than the left one opens the popup menu
        if (evt.getButton()!=java.awt.event.MouseEvent.BUTTON1){
            // Shows the menu at the click position within the clicked component.
            jPopupMenu1.show(evt.getComponent(),evt.getX(),evt.getY());
            
        }
    }//GEN-LAST:event_textAreaMouseClicked
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenuItem appendMenuItem;
    private javax.swing.JMenuItem clearMenuItem;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JMenuItem saveMenuItem;
    private javax.swing.JTextArea textArea;
    // End of variables declaration//GEN-END:variables
    
}
