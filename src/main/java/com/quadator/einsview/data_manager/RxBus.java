/*
 * A process-wide event channel for JSONObject messages, with one stream that replays the latest
 * message to new subscribers and one that does not.
 */
package com.quadator.einsview.data_manager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.json.JSONObject;

public class RxBus {

  private static RxBus INSTANCE;
  /**
   * BehaviorSubject keeps the last object sent, so a new subscriber to observeSticky first
   * receives that object.
   */
  private final Subject<JSONObject> stickyBus = BehaviorSubject.create();
  /**
   * New subscribers get only objects sent after they subscribe.
   */
  private final Subject<JSONObject> bus = PublishSubject.create();

  public static RxBus getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new RxBus();
    }
    return INSTANCE;
  }

  public void sendSticky(JSONObject object) {
    stickyBus.onNext(object);
  }

  public Observable<JSONObject> observeSticky() {
    return stickyBus;
  }

  public void send(JSONObject object) {
    bus.onNext(object);
  }

  public Observable<JSONObject> observe() {
    return bus;
  }
}
