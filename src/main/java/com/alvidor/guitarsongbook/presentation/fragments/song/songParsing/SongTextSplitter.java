/*
 * Turns a song's text and its positioned chords into an ordered list of display parts, built once
 * in the constructor and read through getParts. Markers in double parentheses become extra chords,
 * the markers are cut from the text, and the text is cut at each chord position so every piece
 * carries the chord that starts it. Each piece is split further at brace tags, newlines and
 * spaces, then maintainParts drops empty parts, marks lone text lines and links pieces that meet
 * inside a word. A last pass turns brace tags standing on their own line into chords on/off or
 * stanza label parts.
 */
package com.alvidor.guitarsongbook.presentation.fragments.song.songParsing;

import android.text.TextUtils;

import com.alvidor.guitarsongbook.business.businessObjects.Chord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Class representing song text (Text with chords above specified positions), in parts - for
 * dynamic text load in fragment.
 * Handles special text part (Chord is treated as specific string rather than chord)
 */
public class SongTextSplitter {
    /**
     * Replaced by the text with markers removed during splitText, which chord positions index
     * into.
     */
    private String songText;
    private final List<Chord> chords;
    private List<SongTextPart> textParts = new ArrayList<>();


    public SongTextSplitter(String songText, List<Chord> chords) {
        this.songText = songText;
        // Copied so that the special chords added in splitText do not reach the caller's list.
        this.chords = new ArrayList<>(chords);
        splitText();
    }

    /**
     * Creates song text parts.
     *
     */
    private void splitText() {
        // Chords made from markers join the real chords so both cut the text the same way.
        chords.addAll(createSpecialChords(songText));

        // Sorting by position makes every substring below run forward; equal positions are ordered
        // by chord text.
        Collections.sort(chords, new ChordPositionComparator());

        // Markers are removed so that every chord position indexes this stripped text. Each
        // marker ends at its first "))", as in createSpecialChords, so text between markers stays.
        this.songText = this.songText.replaceAll("\\(\\(.*?\\)\\)", "");
        int startPosition = 0;
        int endPosition = 0;
        Chord lastChord = null;
        // Example: "Hello world" with C at 0 and G at 6 gives an empty chord-less part, then
        // "Hello " with C, and after the loop "world" with G.
        for (Chord chord : chords) {
            endPosition = chord.getPosition();
            // A position past the end is clamped so substring does not fail; later chords then get
            // empty parts.
            if (endPosition > songText.length()) endPosition = songText.length();

            String partString = songText.substring(startPosition, endPosition);
            // Goes before the part, so the NO_WRAP sits between the two pieces of a split word.
            addNoWrapIfNeeded(textParts, songText, startPosition);
            // Each part carries the chord at its start; text before the first chord has none.
            List<SongTextPart> parts = splitPart(new SongTextPart(partString, lastChord));
            textParts.addAll(parts);
            lastChord = chord;
            startPosition = endPosition;
        }
        // With no chords, endPosition is still 0 and the whole text becomes one chord-less part.
        // The last chord always gets its part, even an empty one at the end of the text.
        if (startPosition < songText.length() || lastChord != null) {
            // After the loop endPosition equals startPosition, so this is the text after the last
            // chord.
            String lastPartString = songText.substring(endPosition, songText.length());
            List<SongTextPart> lastParts = splitPart(new SongTextPart(lastPartString, lastChord));
            textParts.addAll(lastParts);
        }
        textParts = maintainParts(textParts);
        convertPotentialSystemTags(textParts);
    }

    private void addNoWrapIfNeeded(List<SongTextPart> textParts, String songText, int startPosition) {
        // The bounds check keeps both character reads inside the text.
        if (startPosition > 0 && startPosition < songText.length()) {
            char prev = songText.toCharArray()[startPosition - 1];
            char first = songText.toCharArray()[startPosition];
            // A NO_WRAP is only needed when the chord falls inside a word, e.g. "wor|d", so the
            // renderer can keep both pieces together.
            if (!Character.isWhitespace(prev) &&
                    !Character.isWhitespace(first)) {
                textParts.add(new SongTextPart(SongTextPart.Type.NO_WRAP));
            }
        }
    }

    public class ChordPositionComparator implements Comparator<Chord> {
        @Override
        public int compare(Chord o1, Chord o2) {
            int positionComparison = o1.getPosition().compareTo(o2.getPosition());
            // Ties on position fall back to the chord text so the order does not depend on input
            // order.
            if (positionComparison == 0) return o1.getChord().compareTo(o2.getChord());
            else return positionComparison;
        }
    }

    /*
        Creates chords from specially entered text parts (enclosed in double parentheses))
     */
    private List<Chord> createSpecialChords(String songText) {
        List<Chord> specialChords = new ArrayList<>();
        int begin = songText.indexOf("((");
        int end = songText.indexOf("))");
        // Only the first "((" and first "))" are paired; if "))" comes first, the search stops.
        if (begin > -1 && end > -1 && begin < end) {
            String before = songText.substring(0, begin);
            String toEnd = songText.substring(end + 2, songText.length());
            String chord = songText.substring(begin, end + 2);
            // The chord text keeps its parentheses; SongTextPart then sees them, marks the part
            // special and turns "((Chorus))" into "Chorus:".
            specialChords.add(new Chord(begin, chord));
            // Recursing on the text without this marker gives later markers positions in the
            // stripped text: "ab((x))cd((y))e" yields x at 2 and y at 4, both indexing "abcde".
            specialChords.addAll(createSpecialChords(before + toEnd));
        }
        return specialChords;
    }

    private List<SongTextPart> splitPart(SongTextPart part) {
        List<SongTextPart> partList = new ArrayList<>();
        if (part.isPotentialSystemTag()) return splitSystemTag(part);
        if (part.isSpecial()) {
            // The special label is emitted as its own part with empty text, and the text after it
            // continues as plain chord-less text.
            partList.add(new SongTextPart(SongTextPart.Type.SPECIAL_STRING, "", part.getChord()));
            part = new SongTextPart(SongTextPart.Type.JUST_TEXT, part.getText(), null);
        }
        partList.addAll(splitByNewlineOrSpace(part));
        return partList;
    }

    private List<SongTextPart> splitSystemTag(SongTextPart part) {
        List<SongTextPart> partList = new ArrayList<>();
        int tagBegin = part.getText().indexOf("{");
        int tagEnd = part.getText().indexOf("}");
        // The constructor chose this type only when both braces exist, so both indexes are
        // non-negative here.
        boolean containsTag = tagBegin < tagEnd;
        if (containsTag) {
            String tagString = part.getText().substring(tagBegin, tagEnd + 1);
            boolean tagAtStart = tagBegin == 0;
            String previousPart = part.getText().substring(0, tagBegin);
            // Text before the tag keeps the chord unless the tag starts the part, in which case
            // the tag gets it.
            partList.addAll(splitPart(new SongTextPart(previousPart, !tagAtStart ? part.getChord() : null)));
            partList.add(new SongTextPart(SongTextPart.Type.POTENTIAL_SYSTEM_TAG, tagString, tagAtStart ? part.getChord() : null));
        }
        String rest = part.getText().substring(tagEnd + 1);
        // Recursion on the rest handles further tags; the rest gets the chord only when no tag was
        // cut off.
        partList.addAll(splitPart(new SongTextPart(rest, !containsTag ? part.getChord() : null)));
        return partList;
    }

    /*
     * Splits string to parts by newline and space -> no more blank fields in chord
     */
    private List<SongTextPart> splitByNewlineOrSpace(SongTextPart part) {
        List<SongTextPart> partList = new ArrayList<>();
        String string = part.getText();
        int newlineIndex = string.indexOf("\n");
        int spaceIndex = string.indexOf(" ");
        Chord chord = part.getChord();
        // A chunk must reach past its chord label, so a space counts only from index chord length
        // + 1, or 4 without a chord text.
        int spaceCountToReach = 4;
        if (chord != null && !TextUtils.isEmpty(part.getChordText())) {
            spaceCountToReach = part.getChordText().length() + 1;
        }
        while (spaceIndex < spaceCountToReach && spaceIndex > -1)
            spaceIndex = string.indexOf(" ", ++spaceIndex);

        int actualIndex = createSplitIndex(newlineIndex, spaceIndex);
        if (actualIndex >= 0) {

            String firstString = string.substring(0, actualIndex);
            String otherString = string.substring(actualIndex + 1);
            if (spaceIndex == actualIndex) firstString += " ";

            // The first chunk keeps the original type and chord; later chunks are chord-less and
            // typed by the constructor.
            partList.add(new SongTextPart(part.getType(), firstString, part.getChord()));
            // A newline split drops the newline character and inserts a NEWLINE part in its place.
            if (actualIndex == newlineIndex) partList.add(new SongTextPart(SongTextPart.Type.NEWLINE));
            partList.addAll(splitByNewlineOrSpace(new SongTextPart(otherString, null)));
        } else partList.add(new SongTextPart(part.getType(), string, part.getChord()));

        return partList;
    }

    private int createSplitIndex(int newlineIndex, int spaceIndex) {
        // When both indexes are -1, min returns -1 and the caller does not split.
        if (newlineIndex < 0 && spaceIndex >= 0) return spaceIndex;
        else if (spaceIndex < 0 && newlineIndex >= 0) return newlineIndex;
        else return Math.min(newlineIndex, spaceIndex);
    }

    /**
     * The internal list itself is returned.
     */
    public List<SongTextPart> getParts() {
        return textParts;
    }

    /**
     * Marks blank text parts and newlines after special strings as NOTHING, marks text between two
     * newlines as a text line, links parts around NO_WRAP and leaves out NOTHING parts.
     * @param songTextParts Parts to process
     * @return Processed parts
     */
    private List<SongTextPart> maintainParts(List<SongTextPart> songTextParts) {
        List<SongTextPart> resultList = new ArrayList<>();
        SongTextPart previous = null;
        SongTextPart current = null;
        SongTextPart next;

        // Sliding window of three: edits to next and current are made before previous is added, so
        // a part re-typed as NOTHING is dropped when it reaches previous. Checks start with the
        // third part.
        for (SongTextPart part : songTextParts) {
            next = part;

            if (previous != null && current != null) {

                // Blank or whitespace-only plain text becomes NOTHING and is dropped.
                if (SongTextPart.Type.JUST_TEXT.equals(next.getType()) && isEmptyString(next.getText())) {
                    next.setType(SongTextPart.Type.NOTHING);
                }
                // A newline directly after a special label is dropped.
                if (current.isSpecial() && next.isNewline()) {
                    next.setType(SongTextPart.Type.NOTHING);
                }

                // A plain-text part alone between two newlines is marked as a whole text line.
                if (previous.isNewline() && current.isJustText() && next.isNewline()) {

                    current.setType(SongTextPart.Type.JUST_TEXT_LINE);
                }
                // The part before a NO_WRAP is linked to the part after it; the NO_WRAP itself
                // stays in the list.
                if (SongTextPart.Type.NO_WRAP.equals(current.getType()))
                    previous.setNextPartWithoutSpace(next);
                if (!previous.isNothing())
                    resultList.add(previous);
            }
            previous = current;
            current = next;
        }

        // The last two parts never reach the previous slot in the loop, so they are added here.
        if (previous != null && !previous.isNothing()) resultList.add(previous);
        if (current != null && !current.isNothing()) resultList.add(current);
        return resultList;
    }

    /**
     * Runs on the filtered list; stanza labels are tested on next, chords tags on current, and the
     * final call with next null covers the last part.
     */
    private void convertPotentialSystemTags(List<SongTextPart> resultTextParts) {
        SongTextPart previous = null;
        SongTextPart current = null;
        SongTextPart next;
        for (SongTextPart part : resultTextParts) {
            next = part;
            stanzaLabelCheckConvert(previous, current, next);
            chordsOnOffCheckConvert(previous, current, next);

            previous = current;
            current = next;
        }
        chordsOnOffCheckConvert(previous, current, null);
    }

    private void chordsOnOffCheckConvert(SongTextPart previous, SongTextPart current, SongTextPart next) {
        // A chords on/off tag must stand alone on its line: its neighbours are newlines or the
        // list ends.
        if (current != null && current.couldBeChordsOnOffTag() &&
                (previous == null || previous.isNewline()) &&
                (next == null || next.isNewline())) {
            current.setType(SongTextPart.Type.CHORDS_ON_OFF_TAG);
            // One adjacent newline, the previous one first, becomes NOTHING; this runs after
            // maintainParts, so that part stays in the list with that type.
            if (previous != null)
                previous.setType(SongTextPart.Type.NOTHING);
            else if (next != null)
                next.setType(SongTextPart.Type.NOTHING);
        }
    }

    private void stanzaLabelCheckConvert(SongTextPart previous, SongTextPart current, SongTextPart next) {
        if (!next.couldBeStanzaLabel()) return;
        // A label needs both parts before it to be a newline, a chords tag or absent, e.g. after a
        // blank line or at the start of the text.
        if ((previous == null || previous.isNewline() || previous.isChordsOnOffTag()) &&
                (current == null || current.isNewline() || current.isChordsOnOffTag())) {
            next.setType(SongTextPart.Type.STANZA_LABEL_TAG);
        }
    }

    private boolean isEmptyString(String str) {
        // Null or whitespace-only text counts as empty.
        return str == null || str.trim().length() < 1;
    }
}
