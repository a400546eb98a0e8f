package unnamed;

import java.math.BigDecimal;

class TimeConverter {

	/**
	 * Rounds up to whole seconds: 1500 gives 2, 1000 gives 1, -1500
	 * gives -1.
	 */
	long toSeconds(long millis) {
		return new BigDecimal(millis).divide(new BigDecimal(1000d), BigDecimal.ROUND_CEILING).longValue();
	}

}
