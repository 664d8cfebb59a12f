package prirono;

public interface CombinedHandler extends PrimaryHandler, EssentialChildIface {
}
