/*
 * Holds one player read from JSON using the SerializedName keys, with roster fields (captain,
 * number, position) and a points field for rankings. Both name getters prefer a non-empty
 * knownName. Otherwise getName joins first and last names with a space, and getLastName returns
 * the last name.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Player {

	@SerializedName(value = "first_name")
	private String firstName;
	@SerializedName(value = "last_name")
	private String lastName;
	@SerializedName(value = "known_name")
	private String knownName;
	private String nationality;
	private String flag;
	private String id;

	// Team player specifics
	@SerializedName(value = "is_captain")
	private boolean isCaptain;
	private int number;
	private String position;

	// Ranking players specifics
	private int points;

	public String getFlag() {
		return flag;
	}

	public String getId() {
		return id;
	}

	public String getLastName() {
		return !TextUtils.isEmpty(knownName) ? knownName : lastName;
	}

	public String getName() {
		return !TextUtils.isEmpty(knownName) ? knownName : firstName + " " + lastName;
	}

	public int getNumber() {
		return number;
	}

	public int getPoints() {
		return points;
	}

	public String getPosition() {
		return position;
	}

	public String getNationality() {
		return nationality;
	}

	public boolean isCaptain() {
		return isCaptain;
	}

	/**
	 * Exact, case-sensitive match on the French position label; a null or different label gives
	 * false.
	 */
	public boolean isGoalKeeper() {
		return !TextUtils.isEmpty(position) && position.equals("Gardien de but");
	}

}
