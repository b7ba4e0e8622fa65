/*
 * One substitution parsed from JSON: a time string and a nested players object with "out" and "in"
 * entries. The player getters return null when that object is absent. getTime appends a right
 * single quotation mark to the time, or returns "" when there is no time.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

public class Substitution {

    private String time;
    private Players players;

    public Player getInPlayer() {
        return (players != null) ? Players.getInPlayer(players) : null;
    }

    public Player getOutPlayer() {
        return (players != null) ? Players.getOutPlayer(players) : null;
    }

    public String getTime() {
        return time != null ? time + "\u2019" : "";
    }

    private static class Players {
        private Player out;

        private Player in;

        static Player getInPlayer(Players players) {
            return players.in;
        }

        static Player getOutPlayer(Players players) {
            return players.out;
        }
    }
}
