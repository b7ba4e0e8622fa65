package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.data.model.livescore.CalendarDayCompetition;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.Player;
import fr.fentefen.lefigarov3.data.model.livescore.helper.LeagueResponse;
import fr.fentefen.lefigarov3.data.model.livescore.helper.RoundResponse;
import fr.fentefen.lefigarov3.data.model.livescore.helper.TeamsResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LivescoreApiCalls {

    /**
     * Gets the competitions by sport
     *
     * @return competitions
     */
    @GET("sports.json")
    Call<Map<String, Competition>> getCompetitions();

    /**
     * Gets the list of teams
     *
     * @return teams
     */
    @GET("teams.json")
    Call<TeamsResponse> getTeams();

    /**
     * Gets the list of matches for a team
     *
     * @param competition competition in which this team plays
     * @param teamId      ID of the team
     * @return list of matches
     */
    @GET("{competition}/team/{teamId}/calendar")
    Call<List<Match>> getTeamMatches(@Path("competition") String competition, @Path("teamId") String teamId);

    /**
     * Gets the ranking for a competition
     *
     * @param competition competition whose ranking we want
     * @param id          required competition ID
     * @return ranking
     */
    @GET("{competition}/rankings/{id}.json")
    Call<LeagueResponse> getRanking(@Path("competition") String competition, @Path("id") String id);

    /**
     * Gets the league table for a competition
     *
     * @param competition competition for which we want the league
     * @param id          required competition ID
     * @return league
     */
    @GET("{competition}/competitions/{id}/full.json")
    Call<LeagueResponse> getLeague(@Path("competition") String competition, @Path("id") String id);

    /**
     * Gets a match by its ID
     *
     * @param competition match competition
     * @param matchId     required match ID
     * @return match
     */
    @GET("{competition}/matches/{id}.json")
    Call<Match> getMatch(@Path("competition") String competition, @Path("id") String matchId);

    /**
     * Gets the list of results for the current round of a competition
     *
     * @param competition competition for which we want the league
     * @param id          required competition ID
     * @return list of results
     */
    @GET("{competition}/competitions/{id}")
    Call<RoundResponse> getCurrentRound(@Path("competition") String competition, @Path("id") String id);

    /**
     * Gets the list of results for a specified round of a competition
     *
     * @param competition competition for which we want the league
     * @param matchday    match day for current round
     * @param id          required competition ID
     * @return list of results
     */
    @GET("{competition}/competitions/{id}")
    Call<RoundResponse> getRound(@Path("competition") String competition, @Path("id") String id, @Query("match_day") String matchday);

    /**
     * Gets the list of results for a day
     *
     * @param fromForApi date of the day
     * @return list of results
     */
    @GET("matches.json")
    Call<Map<String, CalendarDayCompetition>> getCalendarDay(@Query("date") String fromForApi);

    /**
     * Gets the ranking for tennis
     *
     * @param competition tennis competition, ATP or WTA
     * @return list of players
     */
    @GET("tennis/rankings/{id}.json")
    Call<List<Player>> getTennisRanking(@Path("id") String competition);

    /**
     * Gets the list of comments for a match
     *
     * @param competition match competition
     * @param id          required match ID
     * @return comment of match
     */
    @GET("{competition}/matches/{id}/comments.json")
    Call<Match> getComment(@Path("competition") String competition, @Path("id") String id);

}
