/*
 * Static launchers for the league, match and team screens. Each one puts its arguments into intent
 * extras under fixed keys that the target activity reads, then starts that activity from the given
 * context without adding any flags, so the context is expected to be an activity.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.Intent;

import fr.fentefen.lefigarov3.ui.activities.LeagueActivity;
import fr.fentefen.lefigarov3.ui.activities.MatchActivity;
import fr.fentefen.lefigarov3.ui.activities.TeamActivity;

public class LivescoreActivityHelper {
    public static void openLeagueActivity(Context context, String competitionId, String competition, long internalCompId, boolean rankingView) {
        Intent leagueIntent = new Intent(context, LeagueActivity.class);
        leagueIntent.putExtra("competition_id", competitionId);
        leagueIntent.putExtra("competition", competition);
        leagueIntent.putExtra("internal_competition_id", internalCompId);
        // rankingView is passed as "should_open_ranking", alongside both the string competition id
        // and the internal numeric one.
        leagueIntent.putExtra("should_open_ranking", rankingView);
        context.startActivity(leagueIntent);
    }

    public static void openMatchActivity(Context context, String competition, String matchId, String competitionId) {
        Intent intent = new Intent(context, MatchActivity.class);
        intent.putExtra("match_id", matchId);
        intent.putExtra("competition", competition);
        intent.putExtra("competition_id", competitionId);
        context.startActivity(intent);
    }

    public static void openTeamActivity(Context context, String competitionId, String teamId) {
        Intent teamIntent = new Intent(context, TeamActivity.class);
        teamIntent.putExtra("competition_id", competitionId);
        teamIntent.putExtra("team_id", teamId);
        context.startActivity(teamIntent);
    }
}
