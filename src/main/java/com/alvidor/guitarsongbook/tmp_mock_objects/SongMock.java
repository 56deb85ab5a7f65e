/*
 * Full song with a fixed sample text and chord list. The superclass receives an empty text and an
 * empty chord list. The constructor then overwrites both through the inherited fields, so callers
 * see the values set here.
 */
package com.alvidor.guitarsongbook.tmp_mock_objects;

import com.alvidor.guitarsongbook.business.businessObjects.Chord;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.ArrayList;
import java.util.Calendar;

public class SongMock extends Song {

        /**
         * Twenty digits, 0 to 9 twice, used for many equal-width lines in the text.
         */
        private static final String NUMBER_SERIES = "01234567890123456789";

        public SongMock() {
            super("Best of", "songauthor", Calendar.getInstance(), 500, "Brontosauři", Calendar.getInstance(),
                    "Stánky", true, ContentVisibility.PUBLIC, new ArrayList(), 2000, new ArrayList(), "", 1.0);
            // The text starts with four lyric lines and a blank line. Then come 20-character digit
            // lines with one much longer line among them, so the lines vary greatly in width.
            this.text = "U stánků na levnou krásu\n" +
                    "postávaj a smějou se času\n" +
                    "s cigaretou a holkou co nemá kam jít.\n" +
                    "rychle zmeny akordu.\n\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    "01234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n" +
                    NUMBER_SERIES + "\n";
            // Chords are added in ascending order of their first argument, from 0 up to 305, with
            // several close together between 89 and 105.
            this.chords = new ArrayList<Chord>();
            this.chords.add(new Chord(0, "D"));
            this.chords.add(new Chord(12, "G"));
            this.chords.add(new  Chord(25, "D"));
            this.chords.add(new Chord(36, "Edim"));
            this.chords.add(new  Chord(53, "D"));
            this.chords.add(new Chord(65, "A"));
            this.chords.add(new Chord(84, "D"));
            this.chords.add(new Chord(89, "Edim"));

            this.chords.add(new Chord(93, "Edim"));
            this.chords.add(new Chord(95, "Edim"));
            this.chords.add(new Chord(97, "Edim"));
            this.chords.add(new Chord(105, "Edim"));

            this.chords.add(new Chord(300, "Edim"));
            this.chords.add(new Chord(305, "Edim"));


        }


}
