package net.zallanor.base.mvp;

/**
 * Where a presenter's data comes from.
 */
public interface IRepository {
}
