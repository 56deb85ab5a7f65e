/*
 * Holds this device's view of a Bluetooth song group: its members, the selected song and the song
 * suggestions with their votes. Members are kept in a set, and those added together with a MAC
 * address are also indexed by that address, so they can later be removed by the address of their
 * connection. Suggestion logic is delegated to a SongSuggestionSet. Name, connection flag and
 * master flag are fixed at construction; everything else is mutable, and the getters return the
 * live collections.
 */
package com.alvidor.guitarsongbook.business.bluetooth;

import android.util.Log;

import com.alvidor.guitarsongbook.business.businessObjects.GroupMember;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.businessObjects.SongSuggestion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Vnútorný stav skupiny. Zapúzdruje objektovú reprezentáciu stavu skupiny.
 */
public class GroupState {

    /**
     * Defaultný skupinový stav pre odpojenú skupinu.
     */
    public static final GroupState DISCONNECTED = new GroupState();

    /**
     * Mapy a sety pre ukladanie informácií o členoch skupiny.
     */
    private Set<GroupMember> members = new HashSet<GroupMember>();
    /**
     * Only members added through addMember(String, GroupMember) appear here. setMembers() replaces
     * the set without touching this map, so afterwards removeMember(String) can drop a map entry
     * and still return false because the member is no longer in the set.
     */
    private final Map<String, GroupMember> macAddressToMemberMap = new HashMap<String, GroupMember>();


    /**
     * Tag pre logovanie.
     */
    private final String logTag = this.getClass().getSimpleName();


    /**
     * Skupina je pripojená.
     */
    private final boolean connected;

    /**
     * Meno skupiny.
     */
    private final String groupName;

    /**
     * Či je toto zariadenie master skupiny.
     */
    private final boolean amIMaster;

    /**
     * Usporiadanie podľa abecedy.
     */
    private boolean sortAlphabet;


    /**
     * Aktuálne vybraná pesnička.
     */
    private Song selectedSong = null;

    /**
     * Množina navrhnutých piesní.
     */
    private SongSuggestionSet suggestionSet = new SongSuggestionSet();


    /**
     * Privátny konštruktor pre stav odpojenej skupiny.
     */
    private GroupState() {
        // Used only for the shared DISCONNECTED instance; its members and suggestions stay
        // mutable, so a change made to it is seen by every holder of that instance.
        this.connected = false;
        this.groupName = "Disconnected group";
        this.amIMaster = false;
        this.sortAlphabet = false;
    }


    /**
     * Vytvorí stav pripojenej skupiny.
     *
     * @param name     meno skupiny
     * @param isMaster či je toto zariadenie master skupiny
     */
    public GroupState(String name, boolean isMaster) {
        this.connected = true;
        this.groupName = name;
        this.amIMaster = isMaster;
        this.sortAlphabet = false;
    }


    /**
     * @return Či je skupinový stav pripojený k skupine.
     */
    public boolean isConnected() {
        return connected;
    }


    /**
     * @return Vráti meno skupiny.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * @return Či je toto zariadenie master skupiny.
     */
    public boolean amIMaster() {
        return amIMaster;
    }


    /**
     * Vráti všetkých členov skupiny.
     *
     * @return množina členov
     */
    public Set<GroupMember> getMembers() {
        // Returns the live set, so changes made by callers alter the group state directly.
        return members;
    }


    /**
     * Nastaví zoznam členov.
     *
     * @param members množina členov skupiny
     */
    public void setMembers(Set<GroupMember> members) {
        this.members = members;
    }


    /**
     * Pridá nového člena do skupiny.
     *
     * @param member nový člen
     */
    public void addMember(GroupMember member) {
        // Duplicates are ignored according to GroupMember's equals and hashCode, and a member
        // added through this overload cannot be removed by MAC address.
        members.add(member);
    }


    /**
     * Pridá nového člena a zapamätá si jeho MAC adresu.
     *
     * @param macAddress MAC adresa člena
     * @param member     nový člen
     */
    public void addMember(String macAddress, GroupMember member) {
        // A second member under the same address replaces the first in the map, but both stay in
        // the members set.
        macAddressToMemberMap.put(macAddress, member);
        addMember(member);
    }


    /**
     * Odstráni člena zo skupiny.
     *
     * @param member odstraňovaný člen
     * @return True ak sa podarilo odstrániť člena.
     */
    public boolean removeMember(GroupMember member) {
        return members.remove(member);
    }


    /**
     * @param macAddress MAC adresa odstraňovaného člena
     * @return True ak sa podarilo odstrániť člena.
     */
    public boolean removeMember(String macAddress) {
        // The map entry is removed first; an unknown address returns false and leaves the set
        // unchanged.
        GroupMember groupMember = macAddressToMemberMap.remove(macAddress);
        if (groupMember == null)
            return false;
        return removeMember(groupMember);
    }

    /**
     * Či sa usporiadava podľa abecedy.
     *
     * @return hodnota vlajky
     */
    public boolean isSortAlphabet() {
        return sortAlphabet;
    }


    /**
     * Nastaví vlajku triedenia podľa abecedy.
     *
     * @param sortAlphabet nová hodnota vlajky
     */
    public void setSortAlphabet(boolean sortAlphabet) {
        this.sortAlphabet = sortAlphabet;
    }


    /**
     * Vráti vybranú pesničku.
     *
     * @return vybraná pesnička
     */
    public Song getSelectedSong() {
        return selectedSong;
    }


    /**
     * Nastaví vybranú pesničku.
     *
     * @param selectedSong vybraná pesnička
     */
    public void setSelectedSong(Song selectedSong) {
        this.selectedSong = selectedSong;
    }


    /**
     * Vráti množinu návrhov piesní.
     *
     * @return návrhy piesní
     */
    public Set<SongSuggestion> getSongSuggestions() {
        return this.suggestionSet.getSongSuggestions();
    }


    /**
     * Navrhne pesničku alebo zvýši počet hlasov pre ňu.
     *
     * @param song  navrhovaná pesnička
     * @param iVote či hlasuje toto zariadenie
     * @return výsledok z SongSuggestionSet.addSongSuggestion
     */
    public boolean suggestSong(Song song, boolean iVote) {
        // iVote says whether the vote comes from this device, which SongSuggestionSet uses to
        // count this device's vote at most once.
        return suggestionSet.addSongSuggestion(song, iVote);
    }


    /**
     * Zníži počet hlasov pre pesničku.
     *
     * @param song pesnička
     * @return True ak bola pesnička medzi návrhmi.
     */
    public boolean decreaseVoteCount(Song song) {
        // A suggestion whose count drops to zero or below is removed from the suggestions.
        return suggestionSet.decreaseVoteCount(song);
    }


    /**
     * Vráti návrh pre pesničku.
     *
     * @param song pesnička
     * @return návrh alebo null
     */
    public SongSuggestion getSongSuggestion(Song song) {
        return suggestionSet.getSongSuggestion(song);
    }

    /**
     * Vyberie pesničku a odstráni ju zo zoznamu návrhov.
     *
     * @param song vybraná pesnička
     */
    public void chooseSong(Song song) {
        // odstráni pesničku zo zoznamu návrhov
        suggestionSet.removeSong(song);
        // The chosen song is removed from the suggestions before it is selected, so it no longer
        // collects votes; a song that was never suggested is still selected.
        Log.d(this.logTag, "Chosen Song removed");

        this.selectedSong = song;
    }

    /**
     * Nastaví návrhy piesní.
     *
     * @param suggestions návrhy piesní
     */
    public void setSongSuggestions(Set<SongSuggestion> suggestions) {
        // Replaces the whole set, so vote counts and this device's voted flags are taken from the
        // given suggestions.
        suggestionSet.setSongSuggestions(suggestions);
    }

    /**
     * Zruší návrh pesničky.
     *
     * @param song pesnička
     * @return True ak bol návrh odstránený.
     */
    public boolean cancelSuggestion(Song song) {
        // Removes the suggestion whatever its vote count, unlike decreaseVoteCount().
        return suggestionSet.removeSong(song);
    }

}
