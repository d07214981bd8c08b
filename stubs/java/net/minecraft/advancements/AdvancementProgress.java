/* Stand-in for Minecraft's AdvancementProgress (Minecraft cannot be had here): which criteria of one advancement are done. */
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
	private final Map<String, CriterionProgress> criteria = new LinkedHashMap<>();
	private final List<List<String>> requirements;

	public AdvancementProgress(List<List<String>> requirements) {
		this.requirements = requirements;
		requirements.forEach(any -> any.forEach(name -> criteria.put(name, new CriterionProgress())));
	}

	public CriterionProgress getCriterion(String name) {
		return criteria.get(name);
	}

	public boolean isDone() {
		return !requirements.isEmpty() && requirements.stream().allMatch(any -> any.stream().anyMatch(name -> criteria.get(name).isDone()));
	}

	/** True when the criterion exists and was not done before. */
	public boolean grantProgress(String name) {
		CriterionProgress criterion = criteria.get(name);
		if (criterion == null || criterion.isDone()) {
			return false;
		}
		criterion.grant();
		return true;
	}

	public Iterable<String> getCompletedCriteria() {
		return criteria.entrySet().stream().filter(e -> e.getValue().isDone()).map(Map.Entry::getKey).toList();
	}
}
