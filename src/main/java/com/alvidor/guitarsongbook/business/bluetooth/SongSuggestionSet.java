/*
 * Keeps the songs suggested in a group, each with a vote count and a flag for whether this device
 * has voted for it. Songs are matched by a linear scan with Song.equals, not by the set's own
 * lookup. Adding a song either creates a suggestion with one vote or raises the count of an
 * existing one, and a count lowered to zero removes the suggestion.
 */
package com.alvidor.guitarsongbook.business.bluetooth;

import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.businessObjects.SongSuggestion;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Množina navrhnutých piesní. Aktualizuje počet hlasov pre jednotlivé návrhy.
 */
public class SongSuggestionSet {

    private Set<SongSuggestion> songSuggestions;

    public SongSuggestionSet() {
        songSuggestions = new HashSet<SongSuggestion>();
    }

    /**
     * Keeps the given set itself, so later changes made through this object appear in that set.
     */
    public SongSuggestionSet(Set<SongSuggestion> songSuggestions) {
        this.songSuggestions = songSuggestions;
    }

    /**
     * Pridá návrh pesničky alebo zvýši počet hlasov existujúceho návrhu.
     * @param song navrhovaná pesnička
     * @param iVoted či hlasuje toto zariadenie
     * @return False ak toto zariadenie už hlasovalo alebo ak hlasoval niekto iný za návrh, za ktorý toto zariadenie ešte nehlasovalo.
     */
    public boolean addSongSuggestion(Song song, boolean iVoted) {
        // For an existing suggestion, a repeat vote from this device is refused and changes
        // nothing. A vote from another device adds one and returns true if this device had voted,
        // false if not. This device's first vote adds one, marks it voted and returns true. For
        // example, with 2 votes and no vote from this device, another device's vote gives 3 and
        // returns false. A new song starts at one vote, marked voted only when iVoted is true.
        for (SongSuggestion ss : songSuggestions) {
            if (ss.getSong().equals(song)) {
                if (ss.haveIVoted()) {
                    if (iVoted) {
                        return false;
                    } else {
                        ss.increaseVotes();
                        return true;
                    }
                } else {
                    if (iVoted) {
                        ss.increaseVotes();
                        ss.setIVoted(true);
                        return true;
                    } else {
                        ss.increaseVotes();
                        return false;
                    }
                }
            }
        }
        // pesnicka nebola najdena, pridaj ju
        songSuggestions.add(new SongSuggestion(song, 1, iVoted));
        return true;
    }

    /**
     * Odstráni návrh pesničky.
     *
     * @param song pesnička
     * @return True ak bol návrh odstránený.
     */
    public boolean removeSong(Song song) {
        Iterator<SongSuggestion> it = songSuggestions.iterator();
        while (it.hasNext()) {
            if (it.next().getSong().equals(song)) {
                // Removing through the iterator allows the set to change during traversal; only
                // the first matching suggestion is removed.
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Zníži počet hlasov pre pesničku, bez hlasov ju odstráni.
     *
     * @param song pesnička
     * @return True ak bola pesnička medzi návrhmi.
     */
    public boolean decreaseVoteCount(Song song) {
        for (SongSuggestion ss : songSuggestions) {
            if (ss.getSong().equals(song)) {
                ss.decreaseVotes();
                // ak uz nema ziadne hlasy, remove
                if (ss.getVotesCount() <= 0) {
                    // The method returns right after this removal, so the loop never goes on over
                    // the changed set; for example, a count of 1 lowered to 0 removes the
                    // suggestion.
                    removeSong(song);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * @param song pesnička
     * @return návrh pre pesničku alebo null
     */
    public SongSuggestion getSongSuggestion(Song song) {
        for (SongSuggestion ss : songSuggestions) {
            if (ss.getSong().equals(song)) {
                return ss;
            }
        }
        return null;
    }

    /**
     * @return množina návrhov
     */
    public Set<SongSuggestion> getSongSuggestions() {
        return songSuggestions;
    }


    /**
     * Nastaví množinu návrhov.
     *
     * @param songSuggestions množina návrhov
     */
    public void setSongSuggestions(Set<SongSuggestion> songSuggestions) {
        this.songSuggestions = songSuggestions;
    }

}
