package fr.fentefen.lefigarov3.data.model.graphql;

import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.List;

/**
 * The signed-in user, as the sign-in service returns it.
 */
public class User {
    private String id;
    private int premiumLevel;
    private List<String> newsLetters;

    public String getId() {
        return id;
    }

    public boolean isPremium() {
        return premiumLevel > 0;
    }

    /**
     * "access", "premium" or "premium_plus"; null for a user without subscription.
     */
    public String getTextPremiumLevel() {
        return UtilsBase.getPremiumSubscriptionName(premiumLevel);
    }

    public List<String> getNewsLetters() {
        return newsLetters;
    }

    public void setNewsLetters(List<String> newsLetters) {
        this.newsLetters = newsLetters;
    }
}
