package prirono;

/**
 * A stage of spec filtering. STREAM keeps the properties that apply to streams.
 */
public interface Phase {
	PropertyMapper STREAM = PropertyMapper.DEFAULT_FILTER;
}
