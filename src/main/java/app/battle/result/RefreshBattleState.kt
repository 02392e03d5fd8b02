/*
 * Wraps a single call to protocol.login2() as an invokable object.
 */
package app.battle.result

internal class RefreshBattleState(val protocol: ProtocolHandler){
     operator fun invoke(){
        protocol.login2()
    }
}
