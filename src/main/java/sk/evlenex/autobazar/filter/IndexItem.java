/*
 * Type that supplies a single String label through getLabel.
 */
package sk.evlenex.autobazar.filter;

public interface IndexItem {
  String getLabel();
}
