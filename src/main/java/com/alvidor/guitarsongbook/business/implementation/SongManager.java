/*
 * Turns song data from the song DAO into the app's song objects and adds song logic that needs no
 * storage. List queries wrap each DSong in an LWSong and flag it online unless the source type is
 * OFFLINE. They then sort the result through sortBy, using the sort type currently stored in the
 * app's songbook container. Single-song reads convert through Song.convert, while download and
 * delete go straight to the DAO. Chord transposition works purely in memory on a twelve-step
 * scale, and the wish lookup merges three public online searches.
 */
package com.alvidor.guitarsongbook.business.implementation;

import android.util.Log;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.ComparatorFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Chord;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.business.interfaces.ISongManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.enums.Sources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class SongManager implements ISongManager {

    @Override
    public Song getByID(int id, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DSong dSong = DAOFactory.getSongDAO().getByID(id, sources);
        return Song.convert(dSong, sources);
    }

    @Override
    public List<LWSong> getByPage(int page, ContentType sources) throws InterruptedException, ExecutionException, JSONException {

        List<DSong> songs = DAOFactory.getSongDAO().getByPage(0, sources);

        // A null DAO result becomes an empty list, which is returned without sorting.
        if (songs == null)
        {
            return new ArrayList<>();
        }

        List<LWSong> lwSongs = new ArrayList<>(songs.size());

        for (DSong dSong : songs) {
            LWSong lwSong = new LWSong(dSong);
            // Any source type other than OFFLINE, including null, marks the song as online.
            if (!ContentType.OFFLINE.equals(sources)) {
                lwSong.setOnline(true);
            }
            lwSongs.add(lwSong);
        }

        // The sort order is read from the app-wide songbook container at call time, so it follows
        // whatever setting is stored there at that moment.
        SortByFieldType songSortType = SongbookApp.getInstance().getSongbookContainer().getSongSortType();
        return sortBy(lwSongs, songSortType);
    }

    @Override
    public List<LWSong> getBySearch(String name, String interpret, int year, String album, List<Tag> tags, ContentType sources) throws InterruptedException, ExecutionException, JSONException {

        List<DTag> dTags = new ArrayList<>();

        // Null tags are sent to the DAO as an empty DTag list, never as null.
        if (tags != null)
        {
            for (Tag tag : tags)
            {
                dTags.add(tag.toDTag());
            }
        }

        List<DSong> songs = DAOFactory.getSongDAO().getBySearch(name, interpret, year, album, dTags, sources);

        List<LWSong> lwSongs = new ArrayList<>();

        for (DSong dSong : songs) {
            LWSong lwSong = new LWSong(dSong);
            if (!ContentType.OFFLINE.equals(sources)) {
                lwSong.setOnline(true);
            }
            lwSongs.add(lwSong);
        }

        SortByFieldType songSortType = SongbookApp.getInstance().getSongbookContainer().getSongSortType();
        return sortBy(lwSongs, songSortType);
    }

    @Override
    public List<Tag> getTags(int songId, Sources sources) {
        // Always returns a new, empty, mutable list, and the song id and sources are not
        // consulted.
        return new ArrayList<>();
    }

    @Override
    public Song transposeSong(Song song, int step) {
        // Works on a copy of the chord list and returns a new Song, leaving the input song's chord
        // list as it was.
        List<Chord> chords = new ArrayList<>(song.getChords());

        ArrayList<Chord> transposedChords = new ArrayList<>();

        for (Chord chord : chords)
        {
            char[] tone;
            String suffix = "";

            String origChord = chord.getChord();
            // Splits the chord into a root and a suffix: if the second character is '#' the root
            // is two characters, otherwise one, and the rest is the suffix. For example, "F#m7"
            // gives root "F#" and suffix "m7", and "Am" gives "A" and "m". A one-character chord
            // is all root with an empty suffix.
            if (origChord.length() > 1)
            {
                if (origChord.charAt(1) == '#') {
                    suffix = origChord.substring(2);
                    origChord = origChord.substring(0, 2);
                }
                else {
                    suffix = origChord.substring(1);
                    origChord = origChord.substring(0, 1);
                }
            }

            try {
                int index = 0;
                // Maps the root to a position on a twelve-step scale starting at C = 0, with B at
                // 10 and H at 11. Any other root, such as one taken from an empty chord string,
                // throws and is handled by the catch below.
                switch (origChord) {
                    case "A":
                        index = 9;
                        break;
                    case "B":
                        index = 10;
                        break;
                    case "H":
                        index = 11;
                        break;
                    case "C":
                        index = 0;
                        break;
                    case "C#":
                        index = 1;
                        break;
                    case "D":
                        index = 2;
                        break;
                    case "D#":
                        index = 3;
                        break;
                    case "E":
                        index = 4;
                        break;
                    case "F":
                        index = 5;
                        break;
                    case "F#":
                        index = 6;
                        break;
                    case "G":
                        index = 7;
                        break;
                    case "G#":
                        index = 8;
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid chord " + chord.getChord());
                }

                // Adding 12 before the modulo keeps the result in 0..11 for any step of -12 or
                // more, because Java's % keeps the sign of the dividend. For A (9) and step 3: 9 +
                // 3 + 12 = 24, and 24 % 12 = 0, giving C. For C (0) and step -2: 0 - 2 + 12 = 10,
                // giving B. A step below -12 can still leave a negative index, which falls to the
                // default case below.
                index += step;
                index += 12;
                index %= 12;

                switch (index) {
                    case 0:
                        tone = "C".toCharArray();
                        break;
                    case 1:
                        tone = "C#".toCharArray();
                        break;
                    case 2:
                        tone = "D".toCharArray();
                        break;
                    case 3:
                        tone = "D#".toCharArray();
                        break;
                    case 4:
                        tone = "E".toCharArray();
                        break;
                    case 5:
                        tone = "F".toCharArray();
                        break;
                    case 6:
                        tone = "F#".toCharArray();
                        break;
                    case 7:
                        tone = "G".toCharArray();
                        break;
                    case 8:
                        tone = "G#".toCharArray();
                        break;
                    case 9:
                        tone = "A".toCharArray();
                        break;
                    case 10:
                        tone = "B".toCharArray();
                        break;
                    case 11:
                        tone = "H".toCharArray();
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid chord " + chord.getChord());
                }

                // The original suffix is reattached unchanged, so "F#m7" moved up one step becomes
                // "Gm7".
                String newChord = String.valueOf(tone) + suffix;
                transposedChords.add(new Chord(chord.getPosition(), newChord));
            } catch (IllegalArgumentException e) {
                // Unknown chords are kept unchanged
                Log.e(getClass().getName(), e.getMessage());
                // The error is only logged, and the chord keeps its position as well as its text,
                // so it stays in place in the song.
                transposedChords.add(new Chord(chord.getPosition(), chord.getChord()));
            }
        }
        // All fields other than the chords are copied from the input song, so transposition
        // changes nothing but the chord names.
        return new Song(song.getAlbum(), song.getAuthor(), song.getDateOfCreation(), song.getId(), song.getInterpret(), song.getLastChanged(), song.getName(), song.isOnline(), song.getVisibility(), song.getTags(),
                song.getYear(), transposedChords, song.getText(), song.getRating());
    }

    @Override
    public void setOnline(boolean isOnline) {

    }

    @Override
    public void addTag(Tag tag, int songId, Sources sources) {

    }

    @Override
    public void deleteTag(int tagId, int songId, Sources sources) {

    }

    @Override
    public List<LWSong> getByAllFieldsSearch(String searchString, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        List<LWSong> lwSongs = new ArrayList<>();
        List<DSong> dSongs = DAOFactory.getSongDAO().getByAllFieldsSearch(searchString, sources);

        // A null result yields an empty list, which still goes through sortBy.
        if (dSongs != null)
        {
            for (DSong song : dSongs) {
                LWSong lwSong = new LWSong(song);
                if (!ContentType.OFFLINE.equals(sources)) {
                    lwSong.setOnline(true);
                }
                lwSongs.add(lwSong);
            }
        }

        SortByFieldType songSortType = SongbookApp.getInstance().getSongbookContainer().getSongSortType();
        return sortBy(lwSongs, songSortType);
    }

    @Override
    public void downloadSong(int id, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getSongDAO().downloadSong(id, sources);
    }

    @Override
    public void deleteSong(long id, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getSongDAO().deleteSong(id, sources);
    }

    @Override
    public List<LWSong> sortBy(List<LWSong> songsToSort, SortByFieldType fieldType) {
        // Sorts a copy, so the caller's list keeps its order and may even be unmodifiable.
        ArrayList<LWSong> lwSongs = new ArrayList<>(songsToSort);
        Collections.sort(lwSongs, ComparatorFactory.getSongComparator(fieldType));
        return lwSongs;
    }

    @Override
    public List<SortByFieldType> getValidSortTypes() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove sort types from
        // it.
        return Arrays.asList(SortByFieldType.NAME, SortByFieldType.INTERPRETER, SortByFieldType.ALBUM, SortByFieldType.YEAR, SortByFieldType.DATE_OF_CREATION);
    }

    @Override
    public List<LWSong> getSongsForWish(String que, String interpreter) throws InterruptedException, ExecutionException, JSONException {
        List<LWSong> result = new ArrayList<>();
        // Runs three separate public online searches: by name and interpreter together, by name
        // alone and by interpreter alone. Year 0 and a null album and null tags are passed on as
        // they are.
        List<LWSong> byNameAndInterpreter = getBySearch(que, interpreter, 0, null, null, ContentType.PUBLIC_ONLINE);
        List<LWSong> byName = getBySearch(que, null, 0, null, null, ContentType.PUBLIC_ONLINE);
        List<LWSong> byInterpreter = getBySearch(null, interpreter, 0, null, null, ContentType.PUBLIC_ONLINE);

        // The LinkedHashSet drops duplicates, as judged by LWSong's equals and hashCode, while
        // keeping first-seen order. Matches on both fields therefore come first, then name-only
        // matches, then interpreter-only ones, and each block keeps the order its own search
        // sorted it in.
        Set<LWSong> songs = new LinkedHashSet<>(byNameAndInterpreter);
        songs.addAll(byName);
        songs.addAll(byInterpreter);

        result.addAll(songs);
        return result;
    }
}
