package core;

public class NotesWriter {

	public NotesWriter() {}

	/** Appends Main.notes to the file, each line marked with '!' as NotesReader reads them. */
	public void writeNotes(String file) {
		String text = "";
		if (Main.notes.length() > 0) {
			// Example: notes "a\nb\n" give "!a\n!b\n". Empty notes write an empty string.
			text = "!" + Main.notes.replaceAll("\n$", "").replace("\n", "\n!") + "\n";
		}
		new TextWriter().writeText(file, text, true);
	}

}
