// Stand-in for LeanCloud ChatKit (the app's customised copy of cn.leancloud.chatkit): EventBus event
// posted once for each message that reaches the current user's client.
package cn.leancloud.chatkit.event;

public class LCIMIMTypeMessageEvent {
}
