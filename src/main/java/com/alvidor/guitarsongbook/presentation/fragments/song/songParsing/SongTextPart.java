package com.alvidor.guitarsongbook.presentation.fragments.song.songParsing;

import com.alvidor.guitarsongbook.business.businessObjects.Chord;
import com.alvidor.guitarsongbook.exceptions.WrongSongPartTypeException;

/**
 * Class representing a single part of song text.
 * One song part consists either of String with Chord below it, String without chord or Chord without
 * practical text (showing the position of the chord)
 */
public class SongTextPart {

    private static final String ERR_MSG_WRONG_TYPE = "Wrong song part type";
    private Type type = null;
    private String text = null;
    private Chord chord = null;
    /**
     * Set by SongTextSplitter to the part that follows a NO_WRAP marker, so the two stay on one
     * line. The copy constructor does not copy it.
     */
    private SongTextPart nextPartWithoutSpace = null;

    public enum Type {
        NEWLINE,
        NO_WRAP,
        TEXT_WITH_CHORD,
        JUST_TEXT,
        JUST_TEXT_LINE,
        JUST_CHORD,
        NOTHING,
        SPECIAL_STRING,
        POTENTIAL_SYSTEM_TAG,
        CHORDS_ON_OFF_TAG, STANZA_LABEL_TAG
    }
    /**
     * Creates one part of the song with text String and no chord.
     * @param type Type of String (JUST_TEXT or SPECIAL_STRING)
     * @param text String, that is displayed
     */
    public SongTextPart(Type type, String text) {
        // Only JUST_TEXT or SPECIAL_STRING is accepted. The text is not checked for null.
        if (!(type.equals(Type.JUST_TEXT) || type.equals(Type.SPECIAL_STRING)))
            throw new WrongSongPartTypeException(ERR_MSG_WRONG_TYPE);
        this.text = text;
        this.type = type;
    }

    public SongTextPart(Type type, Chord chord) {
        // Only JUST_CHORD is accepted. The chord is not checked for null.
        if (!type.equals(Type.JUST_CHORD))
            throw new WrongSongPartTypeException(ERR_MSG_WRONG_TYPE);

        this.chord = chord;
        this.type = type;
    }

    /**
     * Checks which of text and chord must be present for each type. POTENTIAL_SYSTEM_TAG accepts
     * any combination, and NO_WRAP, NEWLINE and NOTHING ignore both. Here SPECIAL_STRING needs a
     * non-null text and chord; SongTextSplitter passes "" as the text.
     */
    public SongTextPart(Type type, String text, Chord chord) {
        switch (type) {
            case TEXT_WITH_CHORD:
            case SPECIAL_STRING:
                if (chord == null || text == null)
                    throw new WrongSongPartTypeException(ERR_MSG_WRONG_TYPE);
                this.type = type;
                this.text = text;
                this.chord = chord;
                break;
            case JUST_TEXT:
            case JUST_TEXT_LINE:
            case CHORDS_ON_OFF_TAG:
            case STANZA_LABEL_TAG:
                if (chord != null || text == null)
                    throw new WrongSongPartTypeException(ERR_MSG_WRONG_TYPE);
                this.type = type;
                this.text = text;
                this.chord = chord;
                break;
            case JUST_CHORD:
                if (chord == null || text != null)
                    throw new WrongSongPartTypeException(ERR_MSG_WRONG_TYPE);

                this.type = type;
                this.text = text;
                this.chord = chord;
                break;
            case POTENTIAL_SYSTEM_TAG:
                this.type = type;
                this.text = text;
                this.chord = chord;
                break;
            case NO_WRAP:
            case NEWLINE:
            case NOTHING:
                this.type = type;
                break;

        }

    }


    /**
     * Copies the type, text and chord reference; the Chord object itself is shared.
     */
    public SongTextPart(SongTextPart songTextPart) {
        type = songTextPart.type;
        text = songTextPart.text;
        chord = songTextPart.chord;
    }

    /**
     * Only types that carry neither text nor chord.
     */
    public SongTextPart(Type type) {
        if (type.equals(Type.NEWLINE) || type.equals(Type.NOTHING) || type.equals(Type.NO_WRAP))
            this.type = type;
        else
            throw new WrongSongPartTypeException(ERR_MSG_WRONG_TYPE);
    }

    /**
     * Creates one part of the song text. Type will be determined based on parameters.
     * @param text Text part
     * @param chord Chord (part of chord - position starts from here)
     */
    public SongTextPart(String text, Chord chord) {
        // The type is derived from the arguments. The text must not be null, because the brace
        // check reads it first.
        this.text = text;
        this.chord = chord;
        // Any text containing both "{" and "}", anywhere and in any order, becomes a potential tag
        // whatever the chord. SongTextSplitter narrows it down later.
        if (text.contains("{") && text.contains("}")) {     // Check if special system tag

            type = Type.POTENTIAL_SYSTEM_TAG;
        }
        else if (text != null && chord != null) {         // Check if special string

            // A chord written as "((label))" marks a special string. Two characters are cut from
            // each end and a colon is added, so "((Chorus))" becomes "Chorus:". This changes the
            // passed Chord object itself.
            if (chord.getChord().contains("((") && chord.getChord().contains("))")) {
                type = Type.SPECIAL_STRING;
                this.chord.setChord(chord.getChord().substring(2, chord.getChord().length()-2) + ":" );
            }
            else {            // Normal text part with chord
                type = Type.TEXT_WITH_CHORD;
            }
        }
        else if (text != null && chord == null) {
            // Empty text with no chord becomes NOTHING, which SongTextSplitter later drops.
            if (text.isEmpty()) {
                type = Type.NOTHING;
            }
            else {
                type = Type.JUST_TEXT;
            }
        }
        else if (text == null && chord != null) {
            type = Type.JUST_CHORD;
        } else {
            throw new WrongSongPartTypeException(ERR_MSG_WRONG_TYPE);
        }

    }

    /**
     * Returns type of song part.
     * @return Type of song part
     */
    public Type getType() {
        return type;
    }

    /**
     * Returns the text of the song part.
     */
    public String getText() {
        return text;
    }


    /**
     * Returns the text to display: empty for the chords on/off tag, the label without braces for a stanza label.
     * @return Text to display
     */
    public String getDisplayText() {
        // A stanza label loses its first and last characters, so "{Verse 1}" is shown as "Verse
        // 1".
        if (isChordsOnOffTag()) return "";
        if (isStanzaLabelTag())
            return text.substring(1, text.length() - 1);
        return getText();
    }

    public Chord getChord() {
        return chord;
    }

    /**
     * Returns text that is displayed in chord text field
     */
    public String getChordText() {
        // Every other type reads chord.getChord(), so the chord must be set for them.
        if (isJustText() || (isPotentialSystemTag() && chord == null)) return "";
        else return chord.getChord();
    }


    public boolean isNewline() {
        return type.equals(Type.NEWLINE);
    }

    public boolean isSpecial() {
        return type.equals(Type.SPECIAL_STRING);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isJustText() {
        return type.equals(Type.JUST_TEXT);
    }

    public boolean isNothing() {
        return type.equals(Type.NOTHING);
    }

    public boolean isPotentialSystemTag() {
        return type.equals(Type.POTENTIAL_SYSTEM_TAG);
    }

    public boolean isChordsOnOffTag() {
        return type.equals(Type.CHORDS_ON_OFF_TAG);
    }

    public boolean isStanzaLabelTag() {
        return type.equals(Type.STANZA_LABEL_TAG);
    }

    public boolean isTextWithChord() {
        return Type.TEXT_WITH_CHORD.equals(type);
    }

    public SongTextPart getNextPartWithoutSpace() {
        return nextPartWithoutSpace;
    }

    public void setNextPartWithoutSpace(SongTextPart nextPartWithoutSpace) {
        this.nextPartWithoutSpace = nextPartWithoutSpace;
    }

    /**
     * @return Whether the part has no chord and its whole text is a system tag other than the chords on/off tag
     */
    public boolean couldBeStanzaLabel() {
        // Chord-less, the whole text is one "{...}" tag, and it is not the chords on/off tag.
        return this.chord == null && !couldBeChordsOnOffTag() && textIsValidSystemTag();
    }

    public boolean couldBeChordsOnOffTag() {
        // Exact, case-sensitive match of the whole text.
        return this.chord == null && this.text != null &&
                (this.text.equals("{chords:on}") || this.text.equals("{chords:off}"));
    }

    public boolean textIsValidSystemTag() {
        if (this.text == null) return false;
        // The first "}" must be the last character, so "{a}{b}" fails and "{}" passes.
        return this.text.indexOf("{") == 0 &&
                this.text.indexOf("}") == this.text.length() - 1 &&
                this.chord == null;
    }

    @Override
    public String toString() {
        if (SongTextPart.Type.POTENTIAL_SYSTEM_TAG.equals(type)) return "Potential System Tag: " + text;
        if (SongTextPart.Type.NOTHING.equals(type)) return "Nothing";
        if (SongTextPart.Type.NEWLINE.equals(type)) return "New line";
        return (SongTextPart.Type.SPECIAL_STRING.equals(type) ? "Special: " : "")
                + " " + text +  " " + chord;

    }
}
