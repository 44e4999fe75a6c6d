/*
 * A Gson-mapped model for a competition payload: each field is bound to a snake_case JSON key
 * through @SerializedName and carries @Expose, so a Gson built to require @Expose still reads and
 * writes it. The getters and setters only read and write these fields and hold no logic. The
 * payload covers timing values, a reward-selection limit, the winning reward's id and label, a
 * response state string and a list of Reward entries.
 */
package com.galnevel.datamodel.entities.cricket;

import com.galnevel.sections.cloudbar.entity.Reward;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {


    /**
     * Numbers are boxed Integers, so a key missing from the JSON leaves the field null, not zero;
     * callers that unbox must check for that first.
     */
    @SerializedName("competition_duration")
    @Expose
    private Integer competitionDuration;

    @SerializedName("max_reward_selection")
    @Expose
    private Integer maxRewardSelection;
    @SerializedName("response_state")
    @Expose
    private String responseState;

    public Integer getResultRemainingDuration() {
        return resultRemainingDuration;
    }

    public void setResultRemainingDuration(Integer resultRemainingDuration) {
        this.resultRemainingDuration = resultRemainingDuration;
    }

    /**
     * Declared between accessors but mapped like the other fields; Gson binds by field, so where a
     * field sits in the class does not matter.
     */
    @SerializedName("result_remaining_duration")
    @Expose
    private Integer resultRemainingDuration;

    public String getWinnerRewardLabel() {
        return winnerRewardLabel;
    }

    public void setWinnerRewardLabel(String winnerRewardLabel) {
        this.winnerRewardLabel = winnerRewardLabel;
    }

    @SerializedName("winner_reward_label")
    @Expose
    private String winnerRewardLabel;


    public Integer getMaxRewardSelection() {
        return maxRewardSelection;
    }

    public void setMaxRewardSelection(Integer maxRewardSelection) {
        this.maxRewardSelection = maxRewardSelection;
    }

    public Integer getCompetitionDuration() {
        return competitionDuration;
    }

    public void setCompetitionDuration(Integer competitionDuration) {
        this.competitionDuration = competitionDuration;
    }

    public Integer getWinnerRewardId() {
        return winnerRewardId;
    }

    public void setWinnerRewardId(Integer winnerRewardId) {
        this.winnerRewardId = winnerRewardId;
    }

    @SerializedName("winner_reward_id")
    @Expose
    private Integer winnerRewardId;

    public String getResponseState() {
        return responseState;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    /**
     * Stays null, not an empty list, when the payload has no "rewards" key, so callers must check
     * it before iterating.
     */
    @SerializedName("rewards")
    @Expose
    private List<Reward> rewards = null;

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    @Override
    public String toString() {
        // Prints every scalar field but leaves out the rewards list, so log output never shows the
        // Reward entries.
        return "Data{" +
                "resultRemainingDuration=" + resultRemainingDuration +
                ", winnerRewardLabel='" + winnerRewardLabel + '\'' +
                ", maxRewardSelection=" + maxRewardSelection +
                ", competitionDuration=" + competitionDuration +
                ", winnerRewardId=" + winnerRewardId +
                ", responseState='" + responseState + '\'' +
                '}';
    }
}
