package com.zaldaria.stub;

/** c=common: start data (provinces and cities; ids are list indexes). */
final class CommonApi {
    private CommonApi() {}

    static void install(StubServer s) {
        Store st = s.store();
        s.on("common/get_province", r -> StubServer.ok("result", st.provinces));
        s.on("common/get_city", r -> StubServer.ok("result", st.cities));
    }
}
