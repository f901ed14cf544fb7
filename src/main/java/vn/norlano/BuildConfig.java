package vn.norlano;

public final class BuildConfig {
}
