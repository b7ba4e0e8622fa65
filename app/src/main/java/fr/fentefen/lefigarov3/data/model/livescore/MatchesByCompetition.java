/*
 * Groups a list of matches under one competition label and main category. The list is kept by
 * reference, so later changes to the caller's list show through getMatches.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

import java.util.List;

public class MatchesByCompetition {

	private String competition;
	private String mainCategory;
	private List<Match> matches;

	public MatchesByCompetition(String category, String competition, List<Match> matches) {
		this.mainCategory = category;
		this.competition = competition;
		this.matches = matches;
	}

	public String getCompetition() {
		return competition;
	}

	public String getMainCategory() {
		return mainCategory;
	}

	public List<Match> getMatches() {
		return matches;
	}

}
