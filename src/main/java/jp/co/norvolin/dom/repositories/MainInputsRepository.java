/*
 * Offers one shared instance whose loadAll builds and returns a new Data object on each call; Data
 * has no fields, so the result carries no loaded values.
 */
package jp.co.norvolin.dom.repositories;

    class MainInputsRepository {

        /**
         * インスタンス保持
         */
        private static final MainInputsRepository INSTANCE = new MainInputsRepository();

        /**
         * インスタンス取得メソッド
         *
         * @return インスタンス
         */
        public static MainInputsRepository getInstance() {

            return INSTANCE;
        }


        /**
         * すべてのデータをロードする
         *
         */
        public Data loadAll() {

            return new Data();
        }


        public static class Data {
        }
    }
