package fr.fentefen.lefigarov3.data.model.graphql;

/**
 * A part of an article's body; a video names its player account and may carry the policy key to
 * play it (see MediaUtils).
 */
public class BodyItem {
    private String accountId;
    private String policyKey;

    public String getAccountId() {
        return accountId;
    }

    public String getPolicyKey() {
        return policyKey;
    }
}
