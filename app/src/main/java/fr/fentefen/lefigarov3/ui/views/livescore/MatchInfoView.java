/*
 * Builds and fills the compact row or the expanded detail header for one livescore match.
 * createView inflates a layout chosen by sport, match state and the expanded flag. fillView then
 * finds views by id and writes scores, times, penalty text, names, logos and colours into them, so
 * the view it gets must come from the layout that matches the match's sport and state. getView
 * chains the two calls. For compact rows of matches not yet started, fillView also wires the alert
 * button to the push dialogs, and for compact rows with details it opens the match screen on
 * click. Tennis teams go through proceedWithTennisTeam, which uses the fixed id tables declared at
 * the top.
 */
package fr.fentefen.lefigarov3.ui.views.livescore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.Player;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.helpers.PushPopUpHost;
import fr.fentefen.lefigarov3.ui.dialogs.LivescorePushDialog;
import fr.fentefen.lefigarov3.ui.dialogs.LivescoreTeamDeactivatePushDialog;
import fr.fentefen.lefigarov3.utils.LivescoreActivityHelper;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

import java.util.Date;
import java.util.List;

public class MatchInfoView {

    /**
     * Set result views per team: row 0 is home and row 1 is away. fillView writes set index j into
     * entry j, so the first result lands in the set5 view and later results move down the list.
     * With getMaximumSets() of 3, the set5, set4 and set3 views are filled and shown, and the set2
     * and set1 views are hidden.
     */
    private static final int[][] TENNIS_SETS_IDS = new int[][]{{R.id.home_set5,
            R.id.home_set4, R.id.home_set3, R.id.home_set2, R.id.home_set1},
            {R.id.away_set5, R.id.away_set4, R.id.away_set3, R.id.away_set2,
                    R.id.away_set1}};

    /**
     * Name rows indexed as [team][row]. Row 0 holds the first player or a joint doubles name, and
     * row 1 holds the second player. teamIndex is only ever 0 or 1 here.
     */
    private static final int[][] TENNIS_NAMES_IDS = new int[][]{
            {R.id.home_player_name1, R.id.home_player_name2},
            {R.id.away_player_name1, R.id.away_player_name2}};

    /**
     * One flag view per team, indexed by teamIndex. Only the first player's flag is ever written
     * into it.
     */
    private static final int[] TENNIS_FLAGS_IDS = new int[]{R.id.icon_home,
            R.id.icon_away};

    /**
     * Chooses one of eight layouts from three inputs: the sport family, whether the match has
     * started, and compact versus expanded. Football, basketball and rugby share one set of four
     * layouts and tennis has its own four. Any other type, such as UNDEFINED, gets a bare View
     * with no children. The layout is inflated with attachToRoot false, so the caller must add the
     * view to a parent itself; a null parent is accepted.
     */
    public static View createView(final Context context, final ViewGroup parent,
                                  final Competition.TYPE type, final Match.STATE matchState,
                                  final boolean expanded) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        switch (type) {
            default:
                return new View(context);

            case FOOTBALL:
            case BASKET:
            case RUGBY:
                // Every state except NOT_STARTED uses the result layout, so ongoing and finished
                // matches share the same view ids.
                switch (matchState) {
                    case NOT_STARTED:
                        return expanded ? inflater.inflate(
                                R.layout.view_match_not_started_detail_item, parent,
                                false) : inflater.inflate(
                                R.layout.view_match_not_started_item, parent, false);

                    default:
                        return expanded ? inflater.inflate(
                                R.layout.view_match_result_detail_item, parent, false)
                                : inflater.inflate(R.layout.view_match_result_item,
                                parent, false);
                }

            case TENNIS:
                switch (matchState) {
                    case NOT_STARTED:
                        return expanded ? inflater.inflate(
                                R.layout.view_tennis_match_not_started_detail_item,
                                parent, false) : inflater.inflate(
                                R.layout.view_tennis_match_not_started_item, parent,
                                false);

                    // As for the team sports, every started or finished tennis state shares one
                    // layout, so fillView must tell ongoing and finished apart itself.
                    default:
                        return expanded ? inflater.inflate(
                                R.layout.view_tennis_match_detail_item, parent, false)
                                : inflater.inflate(R.layout.view_tennis_match_item,
                                parent, false);
                }
        }
    }

    /**
     * Writes match data into a view built by createView for the same sport, state and expanded
     * flag; every id looked up must exist in that layout, or findViewById returns null and the
     * cast call fails. The sport is derived again from getMainCompetitionId rather than taken from
     * createView's argument. For a type that no case matches, only the alert and click handling at
     * the end runs. uri is only passed on to the two push dialogs.
     */
    public static void fillView(final View view, final Match match,
                                final boolean expanded, String uri) {
        final Context context = view.getContext();
        // The winning text colour and the winner background differ between the compact row and the
        // detail. Both are picked once here and reused for results, names and penalty text.
        final int winningTitle = UtilsBase.getColor(context.getResources(), expanded ? R.color.livescore_detail_wining
                : R.color.livescore_wining);
        final int winDrawable = expanded ? R.drawable.background_result_detail_winner
                : R.drawable.background_result_winner;

        switch (LivescoreUtils.getCompetitionType(match.getMainCompetitionId())) {
            case FOOTBALL:
            case BASKET:
            case RUGBY:
                switch (match.getState()) {
                    // Before kick-off only the start time is shown, formatted from the match's
                    // epoch milliseconds with the shared hour format.
                    case NOT_STARTED:
                        ((TextView) view.findViewById(R.id.hour)).setText(LivescoreCommons.LIVESCORE_HOUR_FORMAT
                                .format(new Date(match.getDateAsLong())));
                        break;

                    default:
                        // Scores and penalties need exactly two teams, index 0 home and index 1
                        // away. With a null list or any other count, the score views keep whatever
                        // the layout or an earlier fill left in them.
                        if (match.getTeams() != null && match.getTeams().size() == 2) {
                            // A POST special state blanks both scores instead of showing the
                            // stored values, even if scores exist.
                            if (match.getSpecialState() == Match.SPECIAL_STATE.POST) {
                                ((TextView) view.findViewById(R.id.home_result)).setText("");
                                ((TextView) view.findViewById(R.id.away_result)).setText("");
                            } else {
                                ((TextView) view.findViewById(R.id.home_result))
                                        .setText(String.valueOf(match.getTeams().get(0).getScore()));
                                ((TextView) view.findViewById(R.id.away_result))
                                        .setText(String.valueOf(match.getTeams().get(1).getScore()));
                            }

                            if (expanded) {
                                // The penalty card appears in the detail only when the match
                                // carries a non-empty penalty summary string. A team whose own
                                // penalty score is empty shows 0, so a card with data for the home
                                // side only reads, for example, 4 against 0.
                                if (!TextUtils.isEmpty(match.getHPPenaltyString())) {
                                    view.findViewById(R.id.penalties_card_view).setVisibility(
                                            View.VISIBLE);
                                    if (!TextUtils.isEmpty(match.getTeams().get(0)
                                            .getPenaltyScore())) {
                                        ((TextView) view
                                                .findViewById(R.id.home_penalties_score))
                                                .setText(match.getTeams().get(0)
                                                        .getPenaltyScore());
                                    } else {
                                        ((TextView) view
                                                .findViewById(R.id.home_penalties_score))
                                                .setText("0");
                                    }

                                    if (!TextUtils.isEmpty(match.getTeams().get(1)
                                            .getPenaltyScore())) {
                                        ((TextView) view
                                                .findViewById(R.id.away_penalties_score))
                                                .setText(match.getTeams().get(1)
                                                        .getPenaltyScore());
                                    } else {
                                        ((TextView) view
                                                .findViewById(R.id.away_penalties_score))
                                                .setText("0");
                                    }
                                } else {
                                    // GONE rather than INVISIBLE, so the card takes no space when
                                    // the penalty string is empty.
                                    view.findViewById(R.id.penalties_card_view)
                                            .setVisibility(View.GONE);
                                }
                            }

                        }

                        // From here the colours split into three cases: ongoing, finished in the
                        // detail, and finished in the compact row.
                        if (match.getState() == Match.STATE.ONGOING) {
                            if (expanded) {
                                // The detail shows the minute followed by a prime mark, so time 67
                                // reads 67’. With no minute the view becomes INVISIBLE, which
                                // keeps its space so the scores beside it do not shift.
                                if (!TextUtils.isEmpty(match.getTime())) {
                                    ((TextView) view.findViewById(R.id.time))
                                            .setText(match.getTime() + "’");

                                    view.findViewById(R.id.time).setVisibility(
                                            View.VISIBLE);
                                } else {
                                    view.findViewById(R.id.time).setVisibility(
                                            View.INVISIBLE);
                                }

                                ((TextView) view.findViewById(R.id.home_result))
                                        .setTextColor(UtilsBase.getColor(context.getResources(),
                                                R.color.livescore_ongoing));
                                // In the detail both result boxes take the ongoing text colour and
                                // the ongoing drawable, replacing any winner or loser drawable
                                // from an earlier fill.
                                view.findViewById(R.id.home_result)
                                        .setBackgroundResource(
                                                R.drawable.background_result_ongoing);

                                ((TextView) view.findViewById(R.id.away_result))
                                        .setTextColor(UtilsBase.getColor(context.getResources(),
                                                R.color.livescore_ongoing));
                                view.findViewById(R.id.away_result)
                                        .setBackgroundResource(
                                                R.drawable.background_result_ongoing);
                            } else {

                                // In the compact row the time slot prefers the penalty string and
                                // falls back to the minute plus a prime. For example, an empty
                                // penalty string and time 67 give 67’. With neither value the slot
                                // is GONE.
                                if (!TextUtils.isEmpty(match.getTime()) || !TextUtils.isEmpty(match.getHPPenaltyString())) {
                                    ((TextView) view.findViewById(R.id.time))
                                            .setTextColor(UtilsBase.getColor(context.getResources(),
                                                    R.color.livescore_ongoing));
                                    if (!TextUtils.isEmpty(match.getHPPenaltyString())) {
                                        ((TextView) view.findViewById(R.id.time))
                                                .setText(match.getHPPenaltyString());
                                    } else {
                                        ((TextView) view.findViewById(R.id.time)).setText(match.getTime()
                                                + "’");
                                    }
                                    view.findViewById(R.id.time).setVisibility(View.VISIBLE);
                                } else {
                                    view.findViewById(R.id.time).setVisibility(View.GONE);
                                }
                                ((TextView) view.findViewById(R.id.line))
                                        .setTextColor(UtilsBase.getColor(context.getResources(),
                                                R.color.livescore_ongoing));
                                ((TextView) view.findViewById(R.id.home_result))
                                        .setTextColor(UtilsBase.getColor(context.getResources(),
                                                R.color.livescore_ongoing));
                                ((TextView) view.findViewById(R.id.away_result))
                                        .setTextColor(UtilsBase.getColor(context.getResources(),
                                                R.color.livescore_ongoing));
                                ((TextView) view.findViewById(R.id.home_text)).setTextColor(winningTitle);
                                ((TextView) view.findViewById(R.id.away_text)).setTextColor(winningTitle);
                                // Ongoing compact rows paint a flat background colour behind the
                                // line and both results. The finished branch sets the same three
                                // views back to transparent, so a view filled again after the
                                // match ends loses this background.
                                view.findViewById(R.id.line).setBackgroundColor(
                                        UtilsBase.getColor(context.getResources(), R.color.livescore_ongoing_background));
                                view.findViewById(R.id.home_result).setBackgroundColor(
                                        UtilsBase.getColor(context.getResources(), R.color.livescore_ongoing_background));
                                view.findViewById(R.id.away_result).setBackgroundColor(
                                        UtilsBase.getColor(context.getResources(), R.color.livescore_ongoing_background));
                            }
                        } else {

                            // Reached for every state other than NOT_STARTED and ONGOING.
                            final Match.SPECIAL_STATE specialState = match.getSpecialState();

                            // In the compact row, any special state other than NORMAL replaces the
                            // time slot with that state's text resource in the article title
                            // colour. The detail skips this; for POST the scores were already
                            // blanked above.
                            if (specialState != Match.SPECIAL_STATE.NORMAL && !expanded) {
                                view.findViewById(R.id.time).setVisibility(View.VISIBLE);
                                ((TextView) view.findViewById(R.id.time)).setTextColor(
                                        UtilsBase.getColor(context.getResources(), R.color.article_title));
                                ((TextView) view.findViewById(R.id.time)).setText(
                                        specialState.getTextId());
                            } else {
                                // Compact row of a normal finished match: the penalty string, if
                                // any, is shown in the winning colour, otherwise the slot
                                // collapses. The detail instead empties the time text and zeroes
                                // the inner margins of both results, so they sit directly against
                                // each other.
                                if (!expanded) {
                                    if (!TextUtils.isEmpty(match.getHPPenaltyString())) {
                                        view.findViewById(R.id.time).setVisibility(View.VISIBLE);
                                        ((TextView) view.findViewById(R.id.time)).setTextColor(winningTitle);
                                        ((TextView) view.findViewById(R.id.time)).setText(match.getHPPenaltyString());
                                    } else {
                                        view.findViewById(R.id.time).setVisibility(View.GONE);
                                    }
                                } else {
                                    ((TextView) view.findViewById(R.id.time)).setText("");
                                    ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.home_result)
                                            .getLayoutParams()).rightMargin = 0;
                                    ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.away_result)
                                            .getLayoutParams()).leftMargin = 0;
                                }
                            }
                            // In the detail, each result box is coloured only from its own team's
                            // isWinner flag, with the loser colour and drawable otherwise. If both
                            // teams are marked non-winners, both show as losers.
                            if (expanded) {
                                if (match.getTeams() != null
                                        && match.getTeams().size() == 2) {

                                    if (!match.getTeams().get(0).isWinner()) {
                                        ((TextView) view.findViewById(R.id.home_result))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_loosing));
                                        view.findViewById(R.id.home_result)
                                                .setBackgroundResource(
                                                        R.drawable.background_result_looser);
                                    } else {
                                        ((TextView) view.findViewById(R.id.home_result))
                                                .setTextColor(winningTitle);
                                        view.findViewById(R.id.home_result)
                                                .setBackgroundResource(winDrawable);
                                    }

                                    if (!match.getTeams().get(1).isWinner()) {
                                        ((TextView) view.findViewById(R.id.away_result))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_loosing));
                                        view.findViewById(R.id.away_result)
                                                .setBackgroundResource(
                                                        R.drawable.background_result_looser);
                                    } else {
                                        ((TextView) view.findViewById(R.id.away_result))
                                                .setTextColor(winningTitle);
                                        view.findViewById(R.id.away_result)
                                                .setBackgroundResource(winDrawable);
                                    }

                                }
                            } else {
                                ((TextView) view.findViewById(R.id.line)).setTextColor(
                                        winningTitle);
                                ((TextView) view.findViewById(R.id.home_result)).setTextColor(
                                        winningTitle);
                                ((TextView) view.findViewById(R.id.home_text))
                                        .setTextColor(winningTitle);
                                ((TextView) view.findViewById(R.id.away_result)).setTextColor(
                                        winningTitle);
                                ((TextView) view.findViewById(R.id.away_text))
                                        .setTextColor(winningTitle);

                                // The compact row starts with every text in the winning colour. A
                                // home winner then dims the away name, the away score and the
                                // separator line, and an away winner dims the home side and the
                                // line. If neither team is a winner, everything stays in the
                                // winning colour; if both are, both sides and the line end up
                                // dimmed.
                                if (match.getTeams() != null
                                        && match.getTeams().size() == 2) {
                                    if (match.getTeams().get(0).isWinner()) {
                                        ((TextView) view.findViewById(R.id.away_text))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_loosing));
                                        ((TextView) view.findViewById(R.id.away_result))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_loosing));
                                        ((TextView) view.findViewById(R.id.line))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_loosing));
                                    }
                                }

                                if (match.getTeams() != null
                                        && match.getTeams().size() == 2) {
                                    if (match.getTeams().get(1).isWinner()) {
                                        ((TextView) view.findViewById(R.id.home_text))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_loosing));
                                        ((TextView) view.findViewById(R.id.home_result))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_loosing));
                                        ((TextView) view.findViewById(R.id.line))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_loosing));
                                    }
                                }

                                // Transparent replaces any ongoing background on these views.
                                view.findViewById(R.id.line).setBackgroundColor(Color.TRANSPARENT);
                                view.findViewById(R.id.home_result).setBackgroundColor(Color.TRANSPARENT);
                                view.findViewById(R.id.away_result).setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                }

                // Team names are written only in the compact row, which uses home_text and
                // away_text. Logos are set in both forms whenever two teams are present.
                if (match.getTeams() != null && match.getTeams().size() == 2) {
                    if (!expanded) {
                        ((TextView) view.findViewById(R.id.home_text))
                                .setText(match.getTeams().get(0).getName());
                        ((TextView) view.findViewById(R.id.away_text))
                                .setText(match.getTeams().get(1).getName());
                    }

                    // An empty logo path skips setImage and leaves the ImageView showing whatever
                    // it already had.
                    String logoPath = match.getTeams().get(0).getLogo();
                    if (!TextUtils.isEmpty(logoPath)) {
                        UtilsBase.setImage((ImageView) view.findViewById(R.id.home_logo),
                                logoPath, false);
                    }
                    logoPath = match.getTeams().get(1).getLogo();
                    if (!TextUtils.isEmpty(logoPath)) {
                        UtilsBase.setImage((ImageView) view.findViewById(R.id.away_logo),
                                logoPath, false);
                    }

                }

                break;

            case TENNIS:
                switch (match.getState()) {
                    case NOT_STARTED:
                        ((TextView) view.findViewById(R.id.hour)).setText(LivescoreCommons.LIVESCORE_HOUR_FORMAT
                                .format(new Date(match.getDateAsLong())));

                        // No team is a winner before play, but proceedWithTennisTeam still gives
                        // NOT_STARTED names the winning colour.
                        if (match.getTeams() != null && match.getTeams().size() == 2) {
                            proceedWithTennisTeam(view, match.getTeams().get(0)
                                    .getTennisPlayers(), 0, false, match.getState(),
                                    expanded);
                            proceedWithTennisTeam(view, match.getTeams().get(1)
                                    .getTennisPlayers(), 1, false, match.getState(),
                                    expanded);
                        }
                        break;

                    default:
                        if (match.getTeams() != null && match.getTeams().size() == 2) {
                            // The separator is shown only in the detail, and only when the home
                            // team has exactly two players. The away team's player count is not
                            // checked.
                            view.findViewById(R.id.separator).setVisibility(
                                    match.getTeams().get(0) != null
                                            && match.getTeams().get(0)
                                            .getTennisPlayers() != null
                                            && match.getTeams().get(0)
                                            .getTennisPlayers().size() == 2
                                            && expanded ? View.VISIBLE : View.GONE);

                            Team team;
                            for (int i = 0; i < 2; i++) {
                                team = match.getTeams().get(i);
                                proceedWithTennisTeam(view, team.getTennisPlayers(),
                                        i, team.isWinner(), match.getState(), expanded);
                                // j runs from 0 to getMaximumSets() - 1. The break stops at five
                                // because the id table holds no more views, so a higher maximum
                                // still shows only five sets.
                                for (int j = 0; j < match.getMaximumSets(); j++) {

                                    if (j < TENNIS_SETS_IDS[i].length) {
                                        ((TextView) view.findViewById(TENNIS_SETS_IDS[i][j]))
                                                .setText(team.getGameResult(j));
                                    } else {
                                        break;
                                    }

                                    // While the match is ongoing, the last set in range is treated
                                    // as the one in play and gets the ongoing colour and
                                    // background. Each other set is coloured by isSetWinner for
                                    // this team. For example, with three sets ongoing, sets 0 and
                                    // 1 get the winner or loser colour and set 2 gets the ongoing
                                    // look.
                                    if (match.getState() == Match.STATE.ONGOING
                                            && j == match.getMaximumSets() - 1) {
                                        ((TextView) view.findViewById(TENNIS_SETS_IDS[i][j]))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_ongoing));
                                        view.findViewById(TENNIS_SETS_IDS[i][j])
                                                .setBackgroundColor(UtilsBase.getColor(context.getResources(),
                                                        R.color.livescore_ongoing_background));

                                    } else {
                                        ((TextView) view.findViewById(TENNIS_SETS_IDS[i][j]))
                                                .setTextColor(UtilsBase.getColor(context.getResources(),
                                                        match.isSetWinner(i, j) ? (expanded ? R.color.livescore_detail_wining
                                                                : R.color.livescore_wining)
                                                                : R.color.livescore_loosing));
                                        // Transparent replaces the ongoing background the last
                                        // set gets during play.
                                        view.findViewById(TENNIS_SETS_IDS[i][j])
                                                .setBackgroundColor(Color.TRANSPARENT);

                                    }
                                    // Made visible on each fill, so a set view hidden by an
                                    // earlier fill of this view with fewer sets shows again.
                                    view.findViewById(TENNIS_SETS_IDS[i][j]).setVisibility(View.VISIBLE);

                                }
                                // Hides the set views past the maximum. With a maximum of 0 all
                                // five are hidden, and with 5 or more none are.
                                for (int j = match.getMaximumSets(); j < TENNIS_SETS_IDS[i].length; j++) {
                                    view.findViewById(TENNIS_SETS_IDS[i][j]).setVisibility(View.GONE);
                                }

                            }

                        }
                        break;
                }
                break;
        }
        // The alert state and button apply only to the compact row of a match that has not
        // started.
        if ((match.getState() == Match.STATE.NOT_STARTED)) {
            if (!expanded) {
                // The alert looks active only when the match's push is on and the system allows
                // notifications for the app. The same flag sets the selected state on the
                // container, the bell and the hour, so all three match.
                final boolean isActive = match.isPushActivated() && UtilsBase.areSystemNotificationEnabled(view.getContext());
                view.findViewById(R.id.incoming_part).setSelected(isActive);
                view.findViewById(R.id.alert).setSelected(isActive);
                view.findViewById(R.id.hour).setSelected(isActive);


                // The button is offered only when both ids are non-empty and sHasPushesMap
                // contains a key made of the main id, an underscore and the competition id; for
                // example, ids A and B give A_B.
                if (!TextUtils.isEmpty(match.getMainCompetitionId()) && !TextUtils.isEmpty(match.getCompetitionId())
                        && LivescoreCommons.sHasPushesMap.contains(match.getMainCompetitionId() + "_" + match.getCompetitionId())) {
                    view.findViewById(R.id.alert).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.alert_layout).setClickable(true);
                    // The listener captures match and uri, and it checks notification permission
                    // again at click time rather than reusing isActive.
                    view.findViewById(R.id.alert_layout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A match already followed through a team push opens the deactivate
                            // dialog instead of the match push dialog. Both dialogs cast the
                            // view's context to FragmentActivity, so the view must be inflated
                            // with such an activity as its context or the cast throws
                            // ClassCastException.
                            if (match != null && match.isTeamPushActivated()) {
                                LivescoreTeamDeactivatePushDialog.newInstance(match, uri).show(
                                        ((FragmentActivity) view.getContext()).getSupportFragmentManager(),
                                        LivescoreTeamDeactivatePushDialog.TAG);
                            } else {

                                // With system notifications off, no dialog opens. The hosting
                                // activity is told through alertPressed if it implements
                                // PushPopUpHost; otherwise the click does nothing.
                                if (!UtilsBase.areSystemNotificationEnabled(view.getContext())) {
                                    final Activity activity = UtilsBase.getActivityFromView(view);
                                    if (activity != null && activity instanceof PushPopUpHost) {
                                        ((PushPopUpHost) activity).alertPressed();
                                    }
                                } else {
                                    // With notifications allowed, this opens the per-match push
                                    // dialog, keyed by main competition id and match id.
                                    LivescorePushDialog.newInstance(match.getMainCompetitionId(), match.getMatchId(),
                                            uri).show(
                                            ((FragmentActivity) view.getContext()).getSupportFragmentManager(),
                                            LivescorePushDialog.TAG);
                                }
                            }
                        }
                    });

                    ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.hour).getLayoutParams()).leftMargin = 0;

                } else {
                    // Without a push option, the bell is hidden and the alert area stops taking
                    // clicks. The hour then gets the default item padding on its left, where the
                    // alert branch sets that margin to 0.
                    view.findViewById(R.id.alert).setVisibility(View.GONE);
                    view.findViewById(R.id.alert_layout).setClickable(false);
                    ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.hour).getLayoutParams())
                            .leftMargin = view.getResources().getDimensionPixelSize(R.dimen.default_items_padding);
                }
            }
        }

        // Only a compact row with details becomes a link to the match screen, which is passed the
        // main competition, match and competition ids. The expanded form and rows without details
        // are set non-clickable.
        if (!expanded && match.hasDetails()) {
            view.findViewById(R.id.match_layout).setClickable(true);
            view.findViewById(R.id.match_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LivescoreActivityHelper.openMatchActivity(context, match.getMainCompetitionId(), match.getMatchId(), match.getCompetitionId());
                }
            });
        } else {
            view.findViewById(R.id.match_layout).setClickable(false);
        }

    }

    /**
     * Builds and fills a view in one call. parent is null here, so the root's own layout
     * attributes from the XML are not applied when inflating. As in the lists (LivescoreAdapter),
     * a sport without its own layout takes the tennis one.
     */
    public static View getView(final Context context, final Match match,
                               final boolean expanded, String uri) {
        // fillView derives the type again from the match itself. An UNDEFINED type therefore gets
        // the tennis layout here, but matches none of fillView's sport cases.
        final Competition.TYPE type = LivescoreUtils.getCompetitionType(match.getMainCompetitionId());
        final View view = MatchInfoView.createView(context, null,
                type == Competition.TYPE.UNDEFINED ? Competition.TYPE.TENNIS : type,
                match.getState(), expanded);

        fillView(view, match, expanded, uri);

        return view;
    }

    /**
     * Writes one tennis team's flag and names into the rows for teamIndex. A null or empty player
     * list does nothing, so the rows keep their earlier content. In the compact row, exactly two
     * players become one joint name of the form last name, dash, last name on row 0. Otherwise
     * each player gets their own row, up to two. Before play, or for a winner, names take the
     * winning colour; a non-winner takes the ongoing colour while live and the losing colour
     * after.
     */
    private static void proceedWithTennisTeam(final View view,
                                              final List<Player> players, final int teamIndex, final boolean isWinner,
                                              final Match.STATE matchState, final boolean expanded) {
        if (players != null && players.size() > 0) {
            // Only the first player's flag is shown, so a doubles pair with different flags shows
            // the first player's flag.
            String logoPath = players.get(0).getFlag();
            if (!TextUtils.isEmpty(logoPath)) {
                UtilsBase.setImage((ImageView) view.findViewById(TENNIS_FLAGS_IDS[teamIndex]),
                        logoPath, false);
            }
            String jointName = null;
            // A joint name is built only for the compact row with exactly two players; the detail
            // lists the players on separate rows.
            if (!expanded && players.size() == 2) {
                jointName = players.get(0).getLastName() + " - " + players.get(1).getLastName();
            }

            Player player;
            for (int i = 0; i < players.size(); i++) {

                // a joint doubles name takes only the first line
                if (i >= 1 && (i >= 2 || !TextUtils.isEmpty(jointName))) {
                    // Stops at row 1 once a joint name has filled row 0, and at row 2 in every
                    // case because only two rows exist. For example, three players in the detail
                    // fill rows 0 and 1, and the third is skipped.
                    break;
                }

                player = players.get(i);
                view.findViewById(TENNIS_NAMES_IDS[teamIndex][i]).setVisibility(
                        View.VISIBLE);
                ((TextView) view.findViewById(TENNIS_NAMES_IDS[teamIndex][i]))
                        .setText(TextUtils.isEmpty(jointName) ? player.getName()
                                : jointName);

                // Before play both teams share the winning colour whatever isWinner holds, and the
                // expanded flag picks the detail or compact variant of that colour.
                if (isWinner
                        || matchState == Match.STATE.NOT_STARTED) {
                    ((TextView) view.findViewById(TENNIS_NAMES_IDS[teamIndex][i]))
                            .setTextColor(UtilsBase.getColor(view.getContext().getResources(),
                                    expanded ? R.color.livescore_detail_wining
                                            : R.color.livescore_wining));
                } else {
                    if (matchState == Match.STATE.ONGOING) {
                        ((TextView) view.findViewById(TENNIS_NAMES_IDS[teamIndex][i]))
                                .setTextColor(UtilsBase.getColor(view.getContext().getResources(),
                                        R.color.livescore_ongoing));
                    } else {
                        ((TextView) view.findViewById(TENNIS_NAMES_IDS[teamIndex][i]))
                                .setTextColor(UtilsBase.getColor(view.getContext().getResources(),
                                        R.color.livescore_loosing));
                    }

                }

            }

            // The detail hides rows beyond the player count: one player hides row 1, and two or
            // more hide none. A compact row after the start always hides row 1, whatever was
            // written to it, so only row 0 shows. Before the start, row 1 keeps the visibility set
            // by the layout or an earlier fill.
            if (expanded) {
                for (int i = players.size(); i < 2; i++) {
                    view.findViewById(TENNIS_NAMES_IDS[teamIndex][i]).setVisibility(
                            View.GONE);
                }
            } else if (matchState != Match.STATE.NOT_STARTED) {
                view.findViewById(TENNIS_NAMES_IDS[teamIndex][1]).setVisibility(View.GONE);
            }
        }
    }

}
